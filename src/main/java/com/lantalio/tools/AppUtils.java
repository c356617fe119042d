package com.lantalio.tools;

import android.content.Context;

/**
 * Which app this code runs in.
 */
public class AppUtils {

    private static final String APP_PACKAGE = "com.lantalio.spider";

    /** Whether the code runs in the app itself rather than in a host that embeds its modules. */
    public static boolean isQunarApp(Context context) {
        return context != null && APP_PACKAGE.equals(context.getPackageName());
    }
}
