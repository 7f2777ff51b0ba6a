package com.norlatra.callback;

/**
 * The service that runs an InitialSynchronizationThread; told to stop when the initial sync ends.
 * Service.stopSelf() implements it.
 */
public interface IInitialSyncCallback {

    void stopSelf();
}
