package com.nordenix;

import com.nordenix.library.appmodule.AppModuleManager;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestDataEnum;
import com.nordenix.request.ResponseException;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.RequestHttp;
import com.nordenix.request.http.RequestHttpData;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.request.param.RequestParamMap;
import com.nordenix.request.sdk.RequestSdkData;
import com.nordenix.request.sdk.ResponseSdk;

/**
 * Base of the request helpers: builds params and sends a request descriptor enum's request,
 * synchronously, over HTTP or through the box's SDK. Each send works on a copy of the enum's
 * descriptor with the enum's filter, before-controller and response parser.
 */
public abstract class BaseManager {

    public abstract void init();

    protected RequestParamMap createParam(String key, Object value) {
        return new RequestParamMap().add(key, value);
    }

    /**
     * Sends params (may be null) as the body and extendParams (e.g. cluster_id) in the URL's
     * query, and waits for the reply.
     */
    protected ResponseHttp sendHttp(IRequestDataEnum requestEnum, RequestParamMap params, RequestParamMap extendParams) {
        RequestHttpData data = (RequestHttpData) prepare(requestEnum, params, extendParams);
        return new RequestHttp(data).sync();
    }

    /**
     * Sends the request like sendHttp on the request pool; the callback gets the reply on the
     * main thread.
     */
    protected void sendHttp(IRequestDataEnum requestEnum, RequestParamMap params, RequestParamMap extendParams, IRequestHttpCallBack callBack) {
        RequestHttpData data = (RequestHttpData) prepare(requestEnum, params, extendParams);
        new RequestHttp(data.setCallBack(callBack)).async();
    }

    /**
     * Hands the request to the box's SDK (AppModuleManager.request: its name, and its params with
     * the extend data's uid and cid, as JSON) and reads the reply like an HTTP one.
     */
    protected ResponseSdk sendSdk(IRequestDataEnum requestEnum, RequestParamMap params) {
        RequestSdkData data = (RequestSdkData) prepare(requestEnum, params, null);
        ResponseSdk response = new ResponseSdk(data.getId());
        response.setRequestData(data);
        if (!data.callRequestFilter(data)) {
            response.setIsOk(false);
            response.setException(new ResponseException("未通过RequestFilter验证"));
            return response;
        }
        data.callBeforeController(data);
        String result = AppModuleManager.request(data.getReqName(),
                new RequestParamMap().addAll(data.params).addAll(data.getExtendData()).toParamString());
        response.setResult(result);
        data.callResponseParser(response, result);
        response.createBaseBean();
        return response;
    }

    private static BaseRequestData prepare(IRequestDataEnum requestEnum, RequestParamMap params, RequestParamMap extendParams) {
        BaseRequestData data = requestEnum.getRequestData().copy();
        data.setHandlers(requestEnum);
        data.params.addAll(params);
        data.getExtendData().addAll(extendParams);
        return data;
    }
}
