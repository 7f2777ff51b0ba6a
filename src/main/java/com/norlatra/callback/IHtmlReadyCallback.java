package com.norlatra.callback;

/**
 * Receives the HTML built from the composer's styled text.
 */
public interface IHtmlReadyCallback {
    void htmlReady(String html);
}
