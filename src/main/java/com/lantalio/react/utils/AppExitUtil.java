package com.lantalio.react.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Ends the app's process so that settings read at start take effect.
 */
public class AppExitUtil {

    /** Opens the launcher screen in a fresh task, then ends this process. */
    public static void restart2(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launch);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
