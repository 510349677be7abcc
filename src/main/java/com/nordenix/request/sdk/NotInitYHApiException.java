package com.nordenix.request.sdk;

/**
 * The box's SDK is used before a signed-in user's SDK API is there (see Sdk).
 */
public class NotInitYHApiException extends RuntimeException {

    public NotInitYHApiException(String message) {
        super(message);
    }
}
