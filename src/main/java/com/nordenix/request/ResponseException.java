package com.nordenix.request;

/**
 * A failed request: the server's error code and message, or a local reason.
 */
public class ResponseException extends Exception {
    private final int code;

    public ResponseException(String msg) {
        this(0, msg);
    }

    public ResponseException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return getMessage();
    }

    /** The error to hand on: the cause when there is one, else this. */
    public Throwable getError() {
        return getCause() != null ? getCause() : this;
    }
}
