/*
 * Writes to Android's log at debug, info and error levels; each message goes through
 * String.valueOf, so a null message is logged as "null" instead of failing.
 */
package com.lantalio.imsdk.core.util;

import android.util.Log;

/**
 * Log output of the chat SDK.
 */
public class LogUtil {

    private static final String TAG = "imsdk";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * With no tag given, the shared "imsdk" tag is used.
     */
    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        // The throwable's own text is used as the message, and its stack trace follows.
        Log.e(tag, String.valueOf(tr), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
