package com.lantalio.react.atom.modules.storage;

import java.io.Serializable;

/**
 * A named store that React Native pages keep values in, by key: numbers, booleans, strings and
 * JSON objects or arrays.
 */
public interface RCTIStorage {

    boolean putBoolean(String key, boolean value);

    boolean putDouble(String key, double value);

    boolean putString(String key, String value);

    boolean putSerializable(String key, Serializable value);

    boolean contains(String key);

    double getDouble(String key);

    boolean getBoolean(String key);

    String getString(String key, String defValue);

    <T extends Serializable> T getSerializable(String key);

    boolean remove(String key);
}
