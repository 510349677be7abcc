package com.nordenix.request.sdk;

/**
 * Gets the response of an SDK request.
 */
public interface IRequestSdkCallBack {
    void callBack(ResponseSdk response);
}
