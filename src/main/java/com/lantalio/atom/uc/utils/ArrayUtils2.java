package com.lantalio.atom.uc.utils;

/**
 * Null-safe checks on arrays.
 */
public class ArrayUtils2 {

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }
}
