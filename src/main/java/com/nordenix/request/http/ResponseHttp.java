package com.nordenix.request.http;

import com.nordenix.request.BaseResponse;

/**
 * The reply to an HTTP request.
 */
public class ResponseHttp extends BaseResponse {

    public enum RequestState {
        SUCCESS, NET_WORK_ERROR
    }

    public RequestState requestState;
    /** True when the result came from the cache, not from the server. */
    public boolean resultIsCache;

    public ResponseHttp(String id) {
        super(id);
    }
}
