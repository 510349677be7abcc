/*
 * Lists the sharing-related remote calls: five SDK requests addressed by module and path, and one
 * HTTP request whose URL is built from AppEnv.apiUrl. Each constant keeps its descriptor for the
 * life of the enum. The three default getters give the request layer the parameter injector,
 * filter and response parser, wired the same way as the download request enum.
 */
package com.nordenix.intergration.event;

import com.nordenix.common.request.CommonRequestFilters;
import com.nordenix.common.request.RequestParamInjector;
import com.nordenix.common.request.ResponseParser;
import com.nordenix.env.AppEnv;
import com.nordenix.intergration.bean.manager.GetShareSignBean;
import com.nordenix.intergration.bean.share.DirPathListBean;
import com.nordenix.intergration.bean.share.ShareDynamicReqBean;
import com.nordenix.intergration.bean.share.ShareNewDynamicCountBean;
import com.nordenix.intergration.bean.share.SharePhotoInfoReqBean;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestBeforeController;
import com.nordenix.request.IRequestDataEnum;
import com.nordenix.request.IRequestFilter;
import com.nordenix.request.IResponseParser;
import com.nordenix.request.http.RequestHttpData;
import com.nordenix.request.sdk.RequestSdkData;

/**
 * The new-dynamic count and the dynamic list each allow one timeout retry; the list is the only
 * constant with caching explicitly on, while the count and ShareSign turn it off.
 */
public enum ShareRequest implements IRequestDataEnum{
    //获取当前新动态数量
    SDK_ShareNewDynamicCount(new RequestSdkData().setUri("file", "file/CountNewDynamic").setBaseBeanClass(ShareNewDynamicCountBean.class).setIsCache(false).setTimeout_retry_num(1)),
    //获取动态列表
    SDK_ShareDynamic(new RequestSdkData().setUri("file", "file/ShareDynamic").setBaseBeanClass(ShareDynamicReqBean.class).setIsCache(true).setTimeout_retry_num(1)),
    //获取文件夹面包屑
    SDK_FileCrumbs(new RequestSdkData().setUri("film","films/Crumbs").setBaseBeanClass(DirPathListBean.class)),
    //获取相册分享信息
    SDK_SharePhotos(new RequestSdkData().setUri("photo","share/Info").setBaseBeanClass(SharePhotoInfoReqBean.class)),
    /**
     * The only constant here with no bean class and no cache or retry setting, so it depends fully
     * on descriptor and parser defaults.
     */
    SDK_DownloadYHWeb(new RequestSdkData().setUri("file","file/DownloadYHWeb")),
    //相册分享到微信的签名
    ShareSign(new RequestHttpData().setUrl(AppEnv.apiUrl + "share/sign").setBaseBeanClass(GetShareSignBean.class).setIsCache(false)),
    ;

    /**
     * Assigned only by the constructor; getRequestData hands this one instance to every caller.
     */
    private BaseRequestData requestData;

    @Override
    public BaseRequestData getRequestData() {
        return requestData;
    }

    /**
     * Runs once per constant during class initialisation, so ShareSign's URL captures
     * AppEnv.apiUrl as it is at that moment.
     */
    ShareRequest(BaseRequestData requestData) {
        this.requestData = requestData;
    }

    @Override
    public IRequestBeforeController getDefaultRequestBeforeController() {
        return new RequestParamInjector();
    }

    @Override
    public IRequestFilter getDefaultRequestFilter() {
        return CommonRequestFilters.create();
    }

    /**
     * Like the injector getter, this builds a new parser on every call.
     */
    @Override
    public IResponseParser getDefaultResponseParser() {
        return new ResponseParser();
    }

}
