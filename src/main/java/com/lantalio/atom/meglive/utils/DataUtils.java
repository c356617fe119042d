package com.lantalio.atom.meglive.utils;

import android.content.Context;

import com.lantalio.atom.meglive.MegliveManager;

/**
 * The module's own settings, e.g. "checkFaceUrlKey", the face check server of test builds.
 */
public final class DataUtils {

    private DataUtils() {
    }

    public static String getPreferences(String key, String defValue) {
        Context context = MegliveManager.getContext();
        return context == null ? defValue
                : context.getSharedPreferences("atom_meglive", Context.MODE_PRIVATE).getString(key, defValue);
    }
}
