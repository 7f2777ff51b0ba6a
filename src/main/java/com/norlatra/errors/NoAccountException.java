package com.norlatra.errors;

/**
 * No stored account matches the request.
 */
public class NoAccountException extends RuntimeException {

    public NoAccountException() {
        super();
    }
}
