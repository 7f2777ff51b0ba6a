package com.norlatra.errors;

/**
 * The device has not enough free storage for the file.
 */
public class NotEnoughStorageException extends RuntimeException {

    public NotEnoughStorageException() {
        super();
    }
}
