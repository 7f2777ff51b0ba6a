/*
 * Called on the main thread by UnblockMultipleSender.onPostExecute with its result.
 */
package com.norlatra.callback;

/**
 * Result of UnblockMultipleSender.
 */
public interface IUnblockMultipleSenderCallback {
    void unblockedSenders(boolean success);
}
