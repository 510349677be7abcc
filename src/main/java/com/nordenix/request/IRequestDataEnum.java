package com.nordenix.request;

/**
 * A request descriptor enum: each constant holds one descriptor (a RequestHttpData with its URL,
 * or a RequestSdkData with its module and uri, and the bean class of the reply) and names the
 * hooks every request of the enum goes through.
 */
public interface IRequestDataEnum {
    BaseRequestData getRequestData();

    IRequestBeforeController getDefaultRequestBeforeController();

    IRequestFilter getDefaultRequestFilter();

    IResponseParser getDefaultResponseParser();
}
