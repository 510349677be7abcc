package com.nordenix.request;

/**
 * Decides whether a request goes out at all.
 */
public interface IRequestFilter {
    boolean filter(BaseRequestData data);
}
