/*
 * Wraps android.util.Log under one switch: debug, info and warning lines pass only while debug is
 * set, error lines always.
 */
package com.lantalio.hy.util;

import android.util.Log;

/**
 * Log output of the hybrid container; quiet in release builds except for errors.
 */
public class LogUtil {

    /**
     * Starts on, so lines are written until setDebug(false) is called.
     */
    private static boolean debug = true;

    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (debug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * Logs under the tag "hy", with the throwable's text as message and its stack trace.
     */
    public static void e(Throwable tr) {
        Log.e("hy", String.valueOf(tr), tr);
    }
}
