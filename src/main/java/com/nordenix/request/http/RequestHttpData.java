package com.nordenix.request.http;

import com.nordenix.AppContext;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.param.RequestParamMap;

/**
 * An HTTP request descriptor: the URL, GET or POST (the default), the cookies and the callback of
 * an async request. The extend data goes into the URL's query; a POST sends the params as a JSON
 * body, a GET adds them to the query as well.
 */
public class RequestHttpData extends BaseRequestData<RequestHttpData> {

    public enum RequestType {
        GET, POST
    }

    RequestType requestType = RequestType.POST;
    private String url;
    private RequestParamMap cookies = new RequestParamMap();
    private IRequestHttpCallBack callBack;

    public RequestHttpData setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestHttpData setRequestType(RequestType requestType) {
        this.requestType = requestType;
        return this;
    }

    public RequestHttpData setCallBack(IRequestHttpCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    public RequestHttpData copy() {
        RequestHttpData copy = super.copy();
        copy.cookies = new RequestParamMap().addAll(cookies);
        return copy;
    }

    @Override
    public String getReqName() {
        return url;
    }

    /** The URL with the extend data as its query. */
    public String getUrl() {
        return withQuery(url, getExtendData());
    }

    /** The URL with the extend data and the params as its query. */
    public String getGetUrl() {
        return withQuery(getUrl(), params);
    }

    private static String withQuery(String url, RequestParamMap map) {
        if (map.isEmpty()) return url;
        return url + (url.contains("?") ? "&" : "?") + map.toQueryString();
    }

    public RequestParamMap getCookies() {
        return cookies;
    }

    /** The cookies as a Cookie header value, "a=1; b=2" ("" when there are none). */
    public String getCookieString() {
        StringBuilder sb = new StringBuilder();
        for (String key : cookies.keySet()) {
            if (sb.length() > 0) sb.append("; ");
            sb.append(key).append('=').append(cookies.get(key));
        }
        return sb.toString();
    }

    /** Hands an async request's response to its callback on the main thread. */
    public void callBack(final ResponseHttp response) {
        if (callBack == null) return;
        AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.callBack(response);
            }
        });
    }
}
