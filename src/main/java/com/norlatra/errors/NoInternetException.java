package com.norlatra.errors;

/**
 * The device has no network connection.
 */
public class NoInternetException extends RuntimeException {

    public NoInternetException() {
        super();
    }
}
