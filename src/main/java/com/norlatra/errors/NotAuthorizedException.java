package com.norlatra.errors;

/**
 * The server rejected the session token.
 */
public class NotAuthorizedException extends RuntimeException {

    public NotAuthorizedException() {
        super();
    }
}
