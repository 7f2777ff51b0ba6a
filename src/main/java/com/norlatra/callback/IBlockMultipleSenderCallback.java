package com.norlatra.callback;

/**
 * Result of BlockMultipleSender.
 */
public interface IBlockMultipleSenderCallback {
    void sendersBlocked(boolean success);
}
