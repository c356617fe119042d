package com.lantalio.storage;

import android.content.Context;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A named key-value store of the app. put* writes at once and reports whether the write held;
 * putSmooth* writes in the background (and answers true once the write is queued). Serializable
 * values are kept in their serialized form.
 */
public abstract class Storage implements IStorage {

    private static final String DEFAULT_NAME = "qunar_storage";
    private static final String CROSS_PREFIX = "cross_";

    public static Storage newStorage(Context context) {
        return newStorage(context, DEFAULT_NAME);
    }

    public static Storage newStorage(Context context, String name) {
        return SpStorage.newInstance(context, name, "");
    }

    /** A store that every component of the app shares under the given name. */
    public static Storage newCrossComponentsStorage(Context context, String name) {
        return SpStorage.newInstance(context, CROSS_PREFIX + name, "");
    }

    /** The app's private folder. */
    public static String getAppDir(Context context) {
        return context.getApplicationContext().getApplicationInfo().dataDir;
    }

    /** The app's files folder. */
    public static String getAppFileDir(Context context) {
        return context.getApplicationContext().getFilesDir().getAbsolutePath();
    }

    public static File getFileDir(Context context) {
        return context.getApplicationContext().getFilesDir();
    }

    public abstract boolean putString(String key, String value);

    public abstract String getString(String key, String defValue);

    public abstract boolean putInt(String key, int value);

    public abstract int getInt(String key, int defValue);

    public abstract boolean putLong(String key, long value);

    public abstract long getLong(String key, long defValue);

    public abstract boolean putFloat(String key, float value);

    public abstract float getFloat(String key, float defValue);

    public abstract boolean putDouble(String key, double value);

    public abstract double getDouble(String key, double defValue);

    public abstract boolean putBoolean(String key, boolean value);

    public abstract boolean getBoolean(String key, boolean defValue);

    public abstract boolean putSerializable(String key, Serializable value);

    public abstract <T extends Serializable> T getSerializable(String key, T defValue);

    public abstract <T extends Serializable> T getSerializable(String key);

    /** The kept value when it is of the class, else defValue. */
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T getSerializable(String key, Class<?> clazz, T defValue) {
        Serializable value = getSerializable(key);
        return clazz != null && clazz.isInstance(value) ? (T) value : defValue;
    }

    public abstract boolean putSmoothString(String key, String value);

    public abstract boolean putSmoothInt(String key, int value);

    public abstract boolean putSmoothLong(String key, long value);

    public abstract boolean putSmoothFloat(String key, float value);

    public abstract boolean putSmoothBoolean(String key, boolean value);

    public abstract boolean putSmoothSerializable(String key, Serializable value);

    public abstract boolean contains(String key);

    public abstract boolean remove(String key);

    public abstract List<String> getKeys();

    public abstract Map<String, Object> getAll();

    /** Removes every key. */
    public abstract boolean clean();
}
