package com.lantalio.react.utils;

/**
 * Fails fast on a value that must be there.
 */
public class AssertUtil {

    public static <T> T assertNotNull(T value) {
        if (value == null) {
            throw new AssertionError("Expected object to not be null!");
        }
        return value;
    }
}
