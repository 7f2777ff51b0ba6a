package com.norlatra.errors;

/**
 * Messages of a folder can not be fetched while the account is being synchronised again.
 */
public class CannotFetchMessagesBecauseOfResync extends RuntimeException {

    public CannotFetchMessagesBecauseOfResync() {
        super();
    }
}
