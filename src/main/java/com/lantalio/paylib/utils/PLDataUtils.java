/*
 * Reads and writes string preferences in one storage that is opened when the class loads.
 */
package com.lantalio.paylib.utils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

/**
 * Pay lib preferences, kept in their own "pub_paylib" storage.
 */
public class PLDataUtils {
    private final static Storage storage = Storage.newStorage(QApplication.getContext(), "pub_paylib");

    public static boolean putPreferences(String key, String value) {
        // A null key or value stores nothing and returns false; reading with a null key returns
        // the default.
        if (key == null || value == null) {
            return false;
        }
        return storage.putString(key, value);
    }

    public static String getPreferences(String key, String defValue) {
        if (key == null) {
            return defValue;
        }
        return storage.getString(key, defValue);
    }
}
