package com.lantalio.qimsdk.utils;

import android.os.Build;

/**
 * Which Android features the running system has.
 */
public class CompatUtil {

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
