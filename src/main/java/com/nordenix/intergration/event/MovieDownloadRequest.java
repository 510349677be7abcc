/*
 * Lists the download-related remote calls as enum constants, each wrapping one request descriptor
 * built once when the enum initialises: thirteen go through the SDK channel with a module name and
 * path, and the last two are HTTP GET requests to paths under AppGlobals.envWebPath. Callers pick
 * a constant and read its descriptor through getRequestData. The three default getters supply the
 * parameter injector, request filter and response parser that go with it. The descriptor is shared
 * by every use of a constant, while the injector and parser are created anew on each getter call.
 */
package com.nordenix.intergration.event;

import com.nordenix.AppGlobals;
import com.nordenix.common.request.CommonRequestFilters;
import com.nordenix.common.request.RequestParamInjector;
import com.nordenix.common.request.ResponseParser;
import com.nordenix.intergration.bean.movie.AuthStateBean;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.DownloadTaskListReqBean;
import com.nordenix.intergration.bean.movie.DownloadTaskNumberBean;
import com.nordenix.intergration.bean.movie.DownloadTaskProgressBean;
import com.nordenix.intergration.bean.movie.DownloadTaskProgressListBean;
import com.nordenix.intergration.bean.movie.GetUrlResolveBean;
import com.nordenix.intergration.bean.movie.MovieKeywordBean;
import com.nordenix.intergration.bean.movie.UrlResolveBean;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestBeforeController;
import com.nordenix.request.IRequestDataEnum;
import com.nordenix.request.IRequestFilter;
import com.nordenix.request.IResponseParser;
import com.nordenix.request.http.RequestHttpData;
import com.nordenix.request.sdk.RequestSdkData;

public enum MovieDownloadRequest implements IRequestDataEnum {

    /**
     * The three resolve calls, the progress list and the task count set zero timeout retries;
     * every other constant keeps the RequestSdkData default.
     */
    SDK_UrlResolve(new RequestSdkData().setUri("film", "downs/UrlResolve").setBaseBeanClass(UrlResolveBean.class).setTimeout_retry_num(0)),//解析磁链地址
    /**
     * Unlike SDK_UrlResolve, no result bean class is set, so the response shape is left to the
     * parser's default handling.
     */
    SDK_UrlResolve2(new RequestSdkData().setUri("film", "downs/UrlResolve2").setTimeout_retry_num(0)),
    SDK_GetUrlResolve(new RequestSdkData().setUri("film", "downs/GetUrlResolve").setBaseBeanClass(GetUrlResolveBean.class).setTimeout_retry_num(0)),//获取解析结果
    SDK_BtResolve(new RequestSdkData().setUri("film", "downs/BtResolve").setBaseBeanClass(UrlResolveBean.class).setTimeout_retry_num(0)),//解析BT下载种子地址
    /**
     * Caching is switched off here and on the count, create, start, pause and keyword calls, so
     * responses for these changing lists and actions are not reused; the progress list leaves
     * caching at its default.
     */
    SDK_DownloadTaskList(new RequestSdkData().setUri("film", "downs/DownList").setBaseBeanClass(DownloadTaskListReqBean.class).setIsCache(false)),//下载任务列表
    SDK_DownloadProgressList(new RequestSdkData().setUri("film", "downs/TaskProgress").setBaseBeanClass(DownloadTaskProgressListBean.class).setTimeout_retry_num(0)),//查询下载任务进度列表
    /**
     * Uses the downs2 path instead of downs, and is the only constant that combines no caching
     * with zero retries.
     */
    SDK_DownloadListNumber(new RequestSdkData().setUri("film", "downs2/DownListNum").setBaseBeanClass(DownloadTaskNumberBean.class).setIsCache(false).setTimeout_retry_num(0)),//获取下载任务数量
    SDK_CreateDownloadTask(new RequestSdkData().setUri("film", "downs/Create").setBaseBeanClass(DownloadTaskBean.class).setIsCache(false)),//创建磁力下载任务
    SDK_CreateBtDownloadTask(new RequestSdkData().setUri("film", "downs/CreateBt").setBaseBeanClass(DownloadTaskBean.class).setIsCache(false)),//创建bt下载任务
    /**
     * Start and pause both parse into DownloadTaskProgressBean, so either action returns the
     * task's progress state.
     */
    SDK_StartDownloadTask(new RequestSdkData().setUri("film", "downs/Start").setBaseBeanClass(DownloadTaskProgressBean.class).setIsCache(false)),//开始下载任务
    SDK_PauseDownloadTask(new RequestSdkData().setUri("film", "downs/Pause").setBaseBeanClass(DownloadTaskProgressBean.class).setIsCache(false)),// 暂停下载任务
    /**
     * Sets no bean class, caching or retry value, so delete relies entirely on RequestSdkData
     * defaults.
     */
    SDK_DeleteDownloadTask(new RequestSdkData().setUri("film", "downs/Delete")),// 删除下载任务
    SDK_Keyword(new RequestSdkData().setUri("film", "films/Keyword").setBaseBeanClass(MovieKeywordBean.class).setIsCache(false)),//获取下载热词
    //迅雷授权
    AuthState(new RequestHttpData().setUrl(AppGlobals.envWebPath + "XunLeiAuth/auth").setBaseBeanClass(AuthStateBean.class).setRequestType(RequestHttpData.RequestType.GET)),//获取登录状态
    /**
     * As with AuthState, the URL string is concatenated from AppGlobals.envWebPath when the
     * constant is created, so a later change to that value does not reach these two constants.
     */
    UnbindThunder(new RequestHttpData().setUrl(AppGlobals.envWebPath + "XunLeiAuth/LoginOut").setRequestType(RequestHttpData.RequestType.GET)),//解绑用户

    ;

    /**
     * Assigned only in the constructor; every caller of getRequestData receives this same
     * descriptor instance.
     */
    private BaseRequestData requestData;

    @Override
    public BaseRequestData getRequestData() {
        return requestData;
    }

    MovieDownloadRequest(BaseRequestData requestData) {
        this.requestData = requestData;
    }

    @Override
    public IRequestBeforeController getDefaultRequestBeforeController() {
        // A new injector is built on each call, so no injector state carries over between
        // requests.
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
