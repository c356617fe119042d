package com.lantalio.storage;

/**
 * A key-value store.
 */
public interface IStorage {

    String getString(String key, String defValue);

    boolean putString(String key, String value);

    boolean remove(String key);
}
