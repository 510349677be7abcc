package com.nordenix.request.http;

/**
 * Gets the response of an async HTTP request, on the main thread.
 */
public interface IRequestHttpCallBack {
    void callBack(ResponseHttp responseHttp);
}
