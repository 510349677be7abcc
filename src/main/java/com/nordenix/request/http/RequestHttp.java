/*
 * Runs one described HTTP request, either on a pool thread or on the caller's thread, and wraps
 * the outcome in a ResponseHttp. Both paths first ask the request's filter; a rejected request is
 * dropped in async mode and returned as a failed response in sync mode. With caching enabled, the
 * async path delivers a cached result first and then the network result, so its callback can fire
 * twice. Non-empty network results parsed as OK are cached under the request's key, and network
 * failures are retried a configured number of times.
 */
package com.nordenix.request.http;

import com.nordenix.AppContext;
import com.nordenix.log.LogUtil;
import com.nordenix.util.log.AppLogger;
import com.nordenix.db.cache.CacheStore;
import com.nordenix.framework.R;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.ResponseException;
import com.nordenix.request.ThreadPool;

import java.io.IOException;

public class RequestHttp {
    public static boolean isShowLog = false;
    private RequestHttpData requestHttpData;

    public RequestHttp(RequestHttpData requestHttpData) {
        this.requestHttpData = requestHttpData;
    }

    public void submit() {
        // Any mode other than async or sync does nothing.
        if (this.requestHttpData.getRequestMode() == BaseRequestData.RequestMode.async) {
            this.async();
        } else if (this.requestHttpData.getRequestMode() == BaseRequestData.RequestMode.sync) {
            this.sync();
        }

    }

    public void async() {
        LogUtil.log(LogUtil.LogType.HTTP, "Http", "发送请求：" + this.requestHttpData.getGetUrl());

        if (!this.requestHttpData.callRequestFilter(this.requestHttpData)) {
            LogUtil.log(LogUtil.LogType.HTTP, "Http", "过滤：" + this.requestHttpData.getUrl());
        } else {
            AppLogger.info("Http异步请求：" + this.requestHttpData.getUrl());
            ThreadPool.create(new Runnable() {
                public void run() {
                    // A cache hit is delivered without waiting for the network, and the network
                    // request still runs after it.
                    ResponseHttp cache = RequestHttp.this.getCacheRequest();
                    if (cache != null) {
                        AppLogger.debug("Http异步请求获取Cache成功：" + RequestHttp.this.requestHttpData.getUrl());
                        RequestHttp.this.requestHttpData.callBack(cache);
                    }

                    ResponseHttp response = RequestHttp.this.sendRequest();
                    // sendRequest returns a response object on every path, so this callback also
                    // runs for network errors.
                    if (response != null) {
                        AppLogger.info("Http异步请求获取成功：" + RequestHttp.this.requestHttpData.getUrl());
                        RequestHttp.this.requestHttpData.callBack(response);
                    }

                }
            });
        }
    }

    public ResponseHttp sync() {
        if (!this.requestHttpData.callRequestFilter(this.requestHttpData)) {
            LogUtil.log(LogUtil.LogType.HTTP, "Http", "过滤：" + this.requestHttpData.getUrl());
            // A rejected sync request still gets a response, marked not OK and carrying a
            // ResponseException, so callers need no null check.
            ResponseHttp responseHttp = new ResponseHttp(this.requestHttpData.getId());
            responseHttp.setRequestData(this.requestHttpData);
            responseHttp.setIsOk(false);
            responseHttp.setException(new ResponseException("未通过RequestFilter验证"));
            return responseHttp;
        } else {
            AppLogger.debug("Http同步请求：" + this.requestHttpData.getUrl());
            return this.sendRequest();
        }
    }

    /**
     * Returns null when caching is off or the stored value is an empty string. Otherwise it builds
     * a SUCCESS response flagged as cached and runs the same parser used for network results. The
     * before-controller runs here and again in sendRequest, so a cache hit on the async path
     * invokes it twice.
     */
    private ResponseHttp getCacheRequest() {
        ResponseHttp responseHttp = new ResponseHttp(this.requestHttpData.getId());
        LogUtil.debug("getCacheRequest start " + this.requestHttpData.getCacheKey());
        if (this.requestHttpData.isCache()) {
            responseHttp.setRequestData(this.requestHttpData);
            this.requestHttpData.callBeforeController(this.requestHttpData);
            String cacheResult = CacheStore.get(this.requestHttpData.getCacheKey());
            LogUtil.debug("getCacheRequest cacheResult " + cacheResult);
            if (!"".equals(cacheResult)) {
                LogUtil.log(LogUtil.LogType.HTTP, new String[]{"http", this.requestHttpData.getReqName() + "_cache返回"}, cacheResult);
                responseHttp.requestState = ResponseHttp.RequestState.SUCCESS;
                responseHttp.resultIsCache = true;
                responseHttp.setResult(cacheResult);
                this.requestHttpData.callResponseParser(responseHttp, cacheResult);
                responseHttp.createBaseBean();
                return responseHttp;
            }
        }

        return null;
    }

    /**
     * Each attempt, including each retry, runs the before-controller again and builds a fresh
     * ResponseHttp.
     */
    private ResponseHttp sendRequest() {
        this.requestHttpData.callBeforeController(this.requestHttpData);
        ResponseHttp responseHttp = new ResponseHttp(this.requestHttpData.getId());
        responseHttp.setRequestData(this.requestHttpData);

        try {
            String result;
            // GET uses the URL from getGetUrl, while POST sends the params string as the body to
            // getUrl.
            if (this.requestHttpData.requestType == RequestHttpData.RequestType.GET) {
                result = HttpGet.get(this.requestHttpData.getGetUrl(), this.requestHttpData.getCookieString());
            } else {
                result = HttpPost.post(this.requestHttpData.getUrl(), this.requestHttpData.getCookieString(), this.requestHttpData.params.toParamString());
            }

            AppLogger.info("http请求结果 " + this.requestHttpData.getGetUrl() + "    " + result);
            LogUtil.log(LogUtil.LogType.HTTP, new String[]{"http", this.requestHttpData.getReqName() + "_service返回"}, result);
            responseHttp.resultIsCache = false;
            responseHttp.setResult(result);
            this.requestHttpData.callResponseParser(responseHttp, result);
            responseHttp.createBaseBean();
            // Only a non-empty result parsed as OK is cached, which keeps failed or blank
            // responses from being replayed by getCacheRequest.
            if (!"".equals(result) && responseHttp.isOk) {
                CacheStore.put(this.requestHttpData.getCacheKey(), result);
            }
        } catch (IOException e) {
            AppLogger.error("http请求错误 " + e.getMessage());
            LogUtil.log(LogUtil.LogType.HTTP, new String[]{"http"}, "请求 " + this.requestHttpData.getReqName() + " 网络异常");
            e.printStackTrace();
            // The retry budget lives on the request data and is used up as it is spent. For
            // example, with a value of 2, a request that keeps failing makes three attempts with
            // one-second pauses, and the count is left at 0 afterwards.
            if (this.requestHttpData.getTimeout_retry_num() > 0) {
                LogUtil.log(LogUtil.LogType.HTTP, new String[]{"http"}, "请求 " + this.requestHttpData.getReqName() + " retry");

                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                this.requestHttpData.setTimeout_retry_num(this.requestHttpData.getTimeout_retry_num() - 1);
                LogUtil.info("请求 " + this.requestHttpData.getReqName() + " 重试 " + this.requestHttpData.getTimeout_retry_num());
                return this.sendRequest();
            }

            // Once the retries run out, the failure is reported in the returned response rather
            // than thrown.
            responseHttp.requestState = ResponseHttp.RequestState.NET_WORK_ERROR;
            responseHttp.isOk = false;
            responseHttp.exception = new ResponseException(AppContext.getContext().getResources().getString(R.string.network_request_failure));
        }

        return responseHttp;
    }
}
