/*
 * Thin wrappers over android.util.Log at debug, info, warn and error levels, all under one tag.
 * The string forms join where and message with ": ", so debug("Cache", "full") logs "Cache: full".
 */
package com.vallalia.atom.pagetrace.util;

import android.util.Log;

/** The page-trace library's own log, to Android's log under the tag "PageTrace". */
public final class ErrorLogger {

    private static final String TAG = "PageTrace";

    private ErrorLogger() {
    }

    public static void debug(String where, String message) {
        Log.d(TAG, where + ": " + message);
    }

    public static void logDebug(String where, String message) {
        debug(where, message);
    }

    public static void logInfo(String where, String message) {
        Log.i(TAG, where + ": " + message);
    }

    public static void warn(String where, String message) {
        Log.w(TAG, where + ": " + message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(Throwable e) {
        // Logs only the throwable and its stack trace, with no message.
        Log.w(TAG, e);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, "error", e);
    }

    /**
     * Logs at the same level as logError; only the message text "exception" differs.
     */
    public static void printException(Throwable e) {
        Log.e(TAG, "exception", e);
    }
}
