package com.norlatra.errors.attachment;

/**
 * The chosen file can not be read.
 */
public class CannotFetchFileException extends RuntimeException {

    public CannotFetchFileException() {
        super();
    }
}
