package com.norlatra.callback;

/**
 * The service that runs the notification actions (delete, mark read) on its worker threads; each
 * runnable reports back through it.
 */
public interface IBackgroundChangeStatusMessageServiceCallback {

    /** count is the number of messages asked for; more than one picks the plural message. */
    void cannotLoadSomeMessage(int count);

    void reduceTaskCounter();

    void showToast(int nErrorResId);
}
