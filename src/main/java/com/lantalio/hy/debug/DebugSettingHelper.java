/*
 * Stores debug switches as booleans in a private shared-preferences file and reads them back, with
 * unset keys read as false.
 */
package com.lantalio.hy.debug;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantalio.hy.ProjectManager;

/**
 * The hybrid debug switches a developer sets on a test build; release builds read them all as off.
 */
public class DebugSettingHelper {
    private static final String PREFERENCES = "pub_hy_debug_setting";

    public static boolean isDebugOpen() {
        return get("debugOpen");
    }

    public static boolean isHttpsOpen() {
        return get("httpsOpen");
    }

    public static boolean isQunarDomen() {
        return get("qunarDomain");
    }

    /**
     * Writes even on a release build, though reads there still give false; without a context
     * nothing is stored, and apply() writes in the background.
     */
    public static void set(String key, boolean value) {
        Context context = ProjectManager.getInstance().getContext();
        if (context != null) {
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
        }
    }

    private static boolean get(String key) {
        Context context = ProjectManager.getInstance().getContext();
        // E.g. after set("debugOpen", true), isDebugOpen() is true on a test build and false on a
        // release one.
        if (context == null || ProjectManager.getInstance().isRelease()) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }
}
