/*
 * Shows the message as a short toast; with a null context nothing is shown and no error is raised.
 */
package com.lantalio.hy.debug.fragment.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notices for the user.
 */
public class ToastUtil {

    public static void toastSthShort(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
