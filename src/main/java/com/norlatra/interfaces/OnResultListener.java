/*
 * One-method listener that passes a boolean outcome back to its caller.
 */
package com.norlatra.interfaces;

public interface OnResultListener {

    void onResult(boolean result);
}
