/*
 * Builds React Native error maps for storage operations: each obtain*Error method passes its own
 * fixed message to obtainError, which stores it under "message" and adds "key" only when a key is
 * given.
 */
package com.lantalio.react.atom.modules.storage;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * 类描述： 封装所有的错误返回值
 */
public class QStorageErrorUtil {
    /**
     * Returns a new map on every call. A null key leaves the "key" entry out entirely instead of
     * storing a null value, so JS callers should test for its presence.
     */
    static WritableMap obtainError(@Nullable String key, String message) {
        WritableMap error = Arguments.createMap();
        error.putString("message", message);
        if (key != null) {
            error.putString("key", key);
        }
        return error;
    }

    static WritableMap obtainPutError(@Nullable String key) {
        return obtainError(key, "存储错误!");
    }

    static WritableMap obtainGetError(@Nullable String key) {
        return obtainError(key, "可能没有该键值!");
    }

    static WritableMap obtainCheckError(@Nullable String key) {
        return obtainError(key, "不存在!");
    }

    static WritableMap obtainRemoveError(@Nullable String key) {
        return obtainError(key, "移除失败!");
    }

    static WritableMap obtainGetterError(@Nullable String key) {
        return obtainError(key, "无操作对象!");
    }

    static WritableMap obtainCleanError(@Nullable String key) {
        return obtainError(key, "清除存储失败!");
    }

}
