package com.nordenix.request;

/**
 * Reads the raw reply into the response: sets isOk, the result or the exception.
 */
public interface IResponseParser {
    void parser(BaseResponse response, String jsonString);
}
