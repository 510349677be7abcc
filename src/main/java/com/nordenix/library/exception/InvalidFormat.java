package com.nordenix.library.exception;

/**
 * An object that cannot be written as database values.
 */
public class InvalidFormat extends Exception {
    public InvalidFormat(String message) {
        super(message);
    }
}
