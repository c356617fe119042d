/*
 * Returns the running platform's API level from Build.VERSION.SDK_INT.
 */
package com.lantalio.tools;

import android.os.Build;

public class CompatUtil {

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
