package com.norlatra.Listeners;

/**
 * A long operation (a sync adapter run, a file upload or download) that can be asked to stop.
 * Workers poll isCanceled between steps.
 */
public interface ICancellableOperation {

    void cancel();

    boolean isCanceled();
}
