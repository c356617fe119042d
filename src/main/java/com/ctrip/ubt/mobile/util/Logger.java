/*
 * Maps the agent's log calls onto android.util.Log, each one a single pass-through that keeps the
 * given tag.
 */
package com.ctrip.ubt.mobile.util;

import android.util.Log;

/**
 * The agent's log, on the platform log.
 */
public class Logger {

    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into the text "null" instead of passing null to the
        // platform log.
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void info(String tag, String message, Throwable t) {
        Log.i(tag, String.valueOf(message), t);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * log without a throwable writes at info level, while the overload that takes one writes at
     * error level.
     */
    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void log(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }

    public static void logException(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    /**
     * exception writes at error level, like error, with or without a throwable.
     */
    public static void exception(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void exception(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }
}
