package com.lantalio.router.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "QRouter";

    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}
