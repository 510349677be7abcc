package com.nordenix.request.sdk;

import com.nordenix.request.BaseResponse;

/**
 * The box's reply to an SDK request.
 */
public class ResponseSdk extends BaseResponse {

    public ResponseSdk(String id) {
        super(id);
    }
}
