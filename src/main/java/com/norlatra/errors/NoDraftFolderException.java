package com.norlatra.errors;

/**
 * The account has no draft folder.
 */
public class NoDraftFolderException extends RuntimeException {

    public NoDraftFolderException() {
        super();
    }
}
