package com.lantalio.patch.util;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

import java.io.Serializable;

/**
 * Small values the app keeps between runs, by key.
 */
public class DataUtils {

    private static Storage storage() {
        return Storage.newStorage(QApplication.getContext(), "pub_data_utils");
    }

    public static void putPreferences(String key, Serializable value) {
        storage().putSerializable(key, value);
    }

    /** The kept value, or defValue when none is kept or it is of another type. */
    public static <T extends Serializable> T getPreferences(String key, T defValue) {
        Serializable value = storage().getSerializable(key);
        if (value == null || (defValue != null && !defValue.getClass().isInstance(value))) {
            return defValue;
        }
        return (T) value;
    }
}
