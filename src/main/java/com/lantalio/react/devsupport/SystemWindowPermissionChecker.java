package com.lantalio.react.devsupport;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether the app may draw over other apps, which the developer tools' float ball asks for.
 */
public class SystemWindowPermissionChecker {

    public static boolean hasSystemWindowPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
