package com.norlatra.errors;

/**
 * The last synchronisation point is too old to continue from; a full synchronisation is needed.
 */
public class SyncTimeIsExpired extends RuntimeException {

    public SyncTimeIsExpired() {
        super();
    }
}
