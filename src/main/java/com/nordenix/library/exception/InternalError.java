package com.nordenix.library.exception;

/**
 * A database row that cannot be read into an object.
 */
public class InternalError extends Exception {
    public InternalError(String message) {
        super(message);
    }
}
