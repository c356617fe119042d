package com.lantalio.router.utils;

import android.os.Handler;
import android.os.Looper;

public class UiIUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Posts the task to the main thread, so that it runs after the caller returns.
     */
    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
