/*
 * Reads and writes string and boolean values in the app-private preferences file "imsdk_data", and
 * removes them; each write or removal goes through an editor whose changes are applied in the
 * background.
 */
package com.lantalio.imsdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat's key-value preferences (the cached navigation config, per-conversation flags).
 */
public class DataUtils {
    private final SharedPreferences preferences;

    private DataUtils(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("imsdk_data", Context.MODE_PRIVATE);
    }

    public static DataUtils getInstance(Context context) {
        // Each call builds a new wrapper, but Android hands back the same preferences object for
        // the same file name, so all wrappers see the same values.
        return new DataUtils(context);
    }

    public void putPreferences(String key, String value) {
        // apply() updates memory at once and writes to disk later, so a read right after this
        // already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public String getPreferences(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getPreferences(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void removePreferences(String key) {
        preferences.edit().remove(key).apply();
    }
}
