package com.nordenix.intergration.event;

import com.nordenix.common.request.CommonRequestFilters;
import com.nordenix.common.request.RequestParamInjector;
import com.nordenix.common.request.ResponseParser;
import com.nordenix.env.AppEnv;
import com.nordenix.intergration.bean.manager.BackupInfoResultBean;
import com.nordenix.intergration.bean.manager.BackupStateBean;
import com.nordenix.intergration.bean.manager.CheckKeyBean;
import com.nordenix.intergration.bean.manager.GoodsListBean;
import com.nordenix.intergration.bean.manager.StorageCheckBean;
import com.nordenix.intergration.bean.manager.StorageKeyBean;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestBeforeController;
import com.nordenix.request.IRequestDataEnum;
import com.nordenix.request.IRequestFilter;
import com.nordenix.request.IResponseParser;
import com.nordenix.request.http.RequestHttpData;
import com.nordenix.request.sdk.RequestSdkData;

/**
 * The requests that manage the box: its double backup, the space to buy for it, its storage
 * check and its activation key. None is answered from the cache, as each answer changes with the server's or the box's
 * state.
 */
public enum ManagerRequest implements IRequestDataEnum {
    BackupInfo(new RequestHttpData().setUrl(AppEnv.apiUrl + "backup/info").setBaseBeanClass(BackupInfoResultBean.class).setIsCache(false)),//检测备份盘
    BackupState(new RequestHttpData().setUrl(AppEnv.apiUrl + "backup/state").setBaseBeanClass(BackupInfoResultBean.class).setIsCache(false)),
    SetBackupState(new RequestHttpData().setUrl(AppEnv.apiUrl + "backup/set").setBaseBeanClass(BackupStateBean.class).setIsCache(false)),//双备份开关
    GoodsList(new RequestHttpData().setUrl(AppEnv.apiUrl + "goods/list").setBaseBeanClass(GoodsListBean.class).setRequestType(RequestHttpData.RequestType.GET).setIsCache(false)),
    CreateOrder(new RequestHttpData().setUrl(AppEnv.apiUrl + "order/create").setIsCache(false).setTimeout_retry_num(0)),
    PayStatus(new RequestHttpData().setUrl(AppEnv.apiUrl + "order/status").setIsCache(false)),
    StorageKey(new RequestHttpData().setUrl(AppEnv.apiUrl + "key/find").setBaseBeanClass(StorageKeyBean.class).setIsCache(false)),//激活码查公钥
    CheckKey(new RequestHttpData().setUrl(AppEnv.apiUrl + "key/check").setBaseBeanClass(CheckKeyBean.class).setIsCache(false)),//公钥鉴定
    SDK_StorageCheck(new RequestSdkData().setUri("storage", "storage/Check").setBaseBeanClass(StorageCheckBean.class).setIsCache(false)),
    ;

    private BaseRequestData requestData;

    ManagerRequest(BaseRequestData requestData) {
        this.requestData = requestData;
    }

    @Override
    public BaseRequestData getRequestData() {
        return requestData;
    }

    @Override
    public IRequestBeforeController getDefaultRequestBeforeController() {
        return new RequestParamInjector();
    }

    @Override
    public IRequestFilter getDefaultRequestFilter() {
        return CommonRequestFilters.create();
    }

    @Override
    public IResponseParser getDefaultResponseParser() {
        return new ResponseParser();
    }
}
