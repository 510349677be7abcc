/*
 * Each constant wraps a RequestHttpData that the request layer reads through getRequestData. It is
 * sent with a new RequestParamInjector, CommonRequestFilters.create() filters and a new
 * ResponseParser from the default getters. None calls setIsCache, so each keeps RequestHttpData's
 * default cache setting, unlike ManagerRequest's constants, which all turn it off.
 */
package com.nordenix.intergration.event;

import com.nordenix.common.request.CommonRequestFilters;
import com.nordenix.common.request.RequestParamInjector;
import com.nordenix.common.request.ResponseParser;
import com.nordenix.env.AppEnv;
import com.nordenix.newversion.file.bean.StorageBackupListBean;
import com.nordenix.newversion.file.bean.StorageBackupStateBean;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestBeforeController;
import com.nordenix.request.IRequestDataEnum;
import com.nordenix.request.IRequestFilter;
import com.nordenix.request.IResponseParser;
import com.nordenix.request.http.RequestHttpData;

/**
 * The server's requests for backing files of a plugged disk up to the box's storage. Each URL is
 * joined with AppEnv.apiUrl when the enum loads.
 */
public enum StorageEventType implements IRequestDataEnum {
    /**
     * The backup and cancel requests set no bean class and keep the default request type.
     */
    BackupToStorage(new RequestHttpData().setUrl(AppEnv.apiUrl + "storage/backup")),//备份到存储
    CancelBackupToStorage(new RequestHttpData().setUrl(AppEnv.apiUrl + "storage/backup/cancel")),//取消备份
    /**
     * BackupState and ListBackupFile are sent as GET and name StorageBackupStateBean and
     * StorageBackupListBean as their reply beans.
     */
    BackupState(new RequestHttpData().setUrl(AppEnv.apiUrl + "storage/backup/state").setBaseBeanClass(StorageBackupStateBean.class).setRequestType(RequestHttpData.RequestType.GET)),
    ListBackupFile(new RequestHttpData().setUrl(AppEnv.apiUrl + "storage/backup/list").setBaseBeanClass(StorageBackupListBean.class).setRequestType(RequestHttpData.RequestType.GET)),
    ;

    private BaseRequestData requestData;

    StorageEventType(BaseRequestData requestData) {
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
