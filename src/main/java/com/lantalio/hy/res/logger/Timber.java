/*
 * Writes to the Android log under the tag HyRes; messages go through String.valueOf, so a null one
 * prints as "null".
 */
package com.lantalio.hy.res.logger;

import android.util.Log;

/**
 * The hybrid package system's log.
 */
public class Timber {
    private static final String TAG = "HyRes";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(Throwable tr) {
        Log.e(TAG, String.valueOf(tr), tr);
    }

    public static void e(Throwable tr, String msg) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
