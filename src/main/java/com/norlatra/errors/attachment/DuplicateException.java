package com.norlatra.errors.attachment;

/**
 * The file is already attached to the message.
 */
public class DuplicateException extends RuntimeException {

    public DuplicateException() {
        super();
    }
}
