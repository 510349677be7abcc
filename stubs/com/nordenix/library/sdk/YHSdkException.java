// Stands in for the storage box's client SDK (README, "Stand-ins"): the error every SDK call reports.
package com.nordenix.library.sdk;

public class YHSdkException extends RuntimeException {
    private final int code;

    public YHSdkException(String message) {
        this(0, message);
    }

    public YHSdkException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return getMessage();
    }
}
