package com.norlatra.errors;

/**
 * The mail server could not send the message.
 */
public class SMTPServiceException extends RuntimeException {

    public SMTPServiceException() {
        super();
    }
}
