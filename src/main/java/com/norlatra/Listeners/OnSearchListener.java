package com.norlatra.Listeners;

/**
 * Receives the trimmed text of the search field each time it changes.
 */
public interface OnSearchListener {
    void onSearch(String message);
}
