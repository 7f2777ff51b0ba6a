package com.norlatra.errors;

/**
 * The server did not return the folder list.
 */
public class CannotGetFolders extends RuntimeException {

    public CannotGetFolders() {
        super();
    }
}
