package com.norlatra.Listeners;

/**
 * Told by ListOfMessagesAdapter when binding reaches the last rows of the list.
 */
public interface OnEndListListener {
    void onNearToEnd();

    void onRunUpEnd();
}
