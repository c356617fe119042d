/*
 * Wraps one app Storage named atom_uc, created when the class loads, adding null guards and
 * storing booleans as ints.
 */
package com.lantalio.atom.uc.crypto;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

import java.io.Serializable;

public final class UcStorage {

    private static Storage storage = Storage.newStorage(QApplication.getContext(), "atom_uc");

    public static boolean remove(String key) {
        // A null key returns false without touching storage.
        if (key == null) {
            return false;
        }

        return storage.remove(key);
    }

    public static boolean putString(String key, String value) {
        // A null key or value returns false and stores nothing.
        if (key == null || value == null) {
            return false;
        }

        return storage.putString(key, value);
    }

    public static boolean putBoolean(String key, boolean value) {
        // Booleans are stored as int 1 or 0, so getBoolean can tell a stored false from a missing
        // key.
        return value ? storage.putInt(key, 1) : storage.putInt(key, 0);
    }

    public static boolean putSerializable(String key, Serializable value) {
        return storage.putSerializable(key, value);
    }

    public static boolean getBoolean(String key) {
        // A missing key reads as -1. Only 1 gives true, and 0, -1 or any other value gives false.
        int temp = storage.getInt(key, -1);
        if (temp == 0) {
            return false;
        } else if (temp == 1) {
            return true;
        }

        return false;
    }

    public static String getString(String key, String def) {
        return storage.getString(key, def);
    }

    public static <T extends Serializable> T getSerializable(String key, Class<T> clazz) {
        return storage.getSerializable(key, clazz, null);
    }
}
