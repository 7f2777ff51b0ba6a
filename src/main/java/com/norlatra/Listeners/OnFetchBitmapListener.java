package com.norlatra.Listeners;

/**
 * Listener for attachment preview fetching, kept by the attachment adapters; nothing calls it yet.
 */
public interface OnFetchBitmapListener {
}
