package com.norlatra.errors;

/**
 * The server does not know the message.
 */
public class NotFoundMessageException extends RuntimeException {

    public NotFoundMessageException() {
        super();
    }
}
