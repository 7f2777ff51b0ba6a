package com.norlatra.errors;

/**
 * The message is no longer stored on the device.
 */
public class MessageDoesNotExistsException extends RuntimeException {

    public MessageDoesNotExistsException() {
        super();
    }
}
