/*
 * Mirrors the android.util.Log call shapes for debug, error and info messages, with optional
 * throwables, for callers in this package.
 */
package com.norlatra.utils;

/**
 * Logging facade; all calls are no-ops.
 */
public abstract class Log {

    public static void d(String sender, String message) {
    }

    public static void e(String sender, String message) {
    }

    public static void d(String sender, String message, Throwable throwable) {
    }

    public static void e(String sender, String message, Throwable throwable) {
    }

    public static void i(String sender, String message) {
    }
}
