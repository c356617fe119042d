/*
 * Wraps the app's key-value Storage of a given name as an RCTIStorage; every method hands its key
 * straight to that storage and returns its result. Each obtain call asks Storage.newStorage for
 * the name afresh, and nothing is cached here.
 */
package com.lantalio.react.atom.modules.storage;

import android.content.Context;

import com.lantalio.storage.Storage;

import java.io.Serializable;

/**
 * Opens the store of a given name for React Native pages, over the app's own key-value storage.
 */
public class QStorageHelper {

    public static RCTIStorage obtain(Context context, String storageName) {
        // The anonymous class captures this storage, so the returned RCTIStorage keeps it for as
        // long as the wrapper lives.
        final Storage storage = Storage.newStorage(context, storageName);
        return new RCTIStorage() {
            @Override
            public boolean putBoolean(String key, boolean value) {
                return storage.putBoolean(key, value);
            }

            @Override
            public boolean putDouble(String key, double value) {
                return storage.putDouble(key, value);
            }

            @Override
            public boolean putString(String key, String value) {
                return storage.putString(key, value);
            }

            @Override
            public boolean putSerializable(String key, Serializable value) {
                return storage.putSerializable(key, value);
            }

            @Override
            public boolean contains(String key) {
                return storage.contains(key);
            }

            @Override
            public double getDouble(String key) {
                // A missing key reads as 0, the same as a stored 0; contains tells the two apart.
                return storage.getDouble(key, 0);
            }

            @Override
            public boolean getBoolean(String key) {
                // Likewise, a missing key reads as false, the same as a stored false.
                return storage.getBoolean(key, false);
            }

            @Override
            public String getString(String key, String defValue) {
                return storage.getString(key, defValue);
            }

            @Override
            public <T extends Serializable> T getSerializable(String key) {
                // The type T is chosen by the caller's assignment; this wrapper does no conversion
                // of the stored value.
                return storage.getSerializable(key);
            }

            @Override
            public boolean remove(String key) {
                return storage.remove(key);
            }
        };
    }
}
