/*
 * Shows a toast on the main thread: when called there it shows at once, and from any other thread
 * the show is posted to the main looper. A null toast is ignored.
 */
package com.lantalio.tools;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast from any thread.
 */
public class ToastCompat {

    public static void showToast(final Toast toast) {
        if (toast == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            });
        }
    }
}
