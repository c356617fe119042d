/*
 * Wraps the "qim_data" SharedPreferences file of the application context; strings are written with
 * apply, which queues the disk write, and read back with a default.
 */
package com.lantalio.qimsdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat SDK's key-value preferences (one SharedPreferences file).
 */
public class DataUtils {
    private final SharedPreferences preferences;

    private DataUtils(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("qim_data", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but every wrapper uses the same file.
     */
    public static DataUtils getInstance(Context context) {
        return new DataUtils(context);
    }

    public void putPreferences(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getPreferences(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
