package com.nordenix.request;

/**
 * Runs right before a request is sent (e.g. adds the session's ids and cookies).
 */
public interface IRequestBeforeController {
    void controller(BaseRequestData sender);
}
