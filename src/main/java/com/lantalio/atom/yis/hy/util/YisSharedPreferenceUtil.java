/*
 * Wraps the app's default SharedPreferences in a lazily created singleton, with static put, remove
 * and get overloads for strings, booleans, ints, longs and floats. Every static method goes
 * through getInstance, so the Context passed on the first call decides which preferences are
 * opened and later contexts are ignored. Writes use apply, which updates the in-memory values at
 * once and persists in the background, so a following get already sees the new value.
 */
package com.lantalio.atom.yis.hy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 存在默认SharedPreferences存储文件中
 */

public class YisSharedPreferenceUtil {
    /**
     * volatile makes the double-checked locking in getInstance work: another thread never sees a
     * partly built instance.
     */
    private static volatile YisSharedPreferenceUtil instance;
    private SharedPreferences mPreferences;

    private YisSharedPreferenceUtil(Context context) {
        // Only the preferences object is kept; the context is not stored in a field.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static YisSharedPreferenceUtil getInstance(Context context) {
        // The outer check avoids taking the lock once the instance exists; the inner one stops two
        // threads that both passed the outer check from creating two instances.
        if (instance == null) {
            synchronized (YisSharedPreferenceUtil.class) {
                if (instance == null) {
                    instance = new YisSharedPreferenceUtil(context);
                }
            }
        }
        return instance;
    }

    public static void putPreferences(Context context, String key, String value) {
        // apply returns nothing, so a failed disk write is not reported to the caller.
        getInstance(context).mPreferences.edit().putString(key, value).apply();
    }

    public static void removePreferences(Context context, String key) {
        getInstance(context).mPreferences.edit().remove(key).apply();
    }

    public static void putPreferences(Context context, String key, boolean flag) {
        getInstance(context).mPreferences.edit().putBoolean(key, flag).apply();
    }

    public static void putPreferences(Context context, String key, int value) {
        getInstance(context).mPreferences.edit().putInt(key, value).apply();
    }

    public static void putPreferences(Context context, String key, long value) {
        getInstance(context).mPreferences.edit().putLong(key, value).apply();
    }

    public static void putPreferences(Context context, String key, float value) {
        getInstance(context).mPreferences.edit().putFloat(key, value).apply();
    }

    public static boolean getPreferences(Context context, String key, boolean defValue) {
        // Reading a key stored under another type, such as an int read here as a boolean, makes
        // SharedPreferences throw ClassCastException.
        return getInstance(context).mPreferences.getBoolean(key, defValue);
    }

    public static int getPreferences(Context context, String key, int defValue) {
        return getInstance(context).mPreferences.getInt(key, defValue);
    }

    public static String getPreferences(Context context, String key, String defValue) {
        return getInstance(context).mPreferences.getString(key, defValue);
    }

    public static long getPreferences(Context context, String key, long defValue) {
        return getInstance(context).mPreferences.getLong(key, defValue);
    }

    public static float getPreferences(Context context, String key, float defValue) {
        return getInstance(context).mPreferences.getFloat(key, defValue);
    }
}
