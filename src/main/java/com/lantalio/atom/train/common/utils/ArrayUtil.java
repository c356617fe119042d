/*
 * Null-safe checks on collections, maps and arrays, where null counts as empty with size 0.
 */
package com.lantalio.atom.train.common.utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe checks on collections, maps and arrays: null counts as empty, with size 0.
 */
public class ArrayUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static <T> int size(T[] array) {
        return array == null ? 0 : array.length;
    }

    public static <T> T getLast(List<T> list) {
        // Gives null both for a null or empty list and when the last element is itself null, so
        // callers cannot tell those cases apart.
        return isEmpty(list) ? null : list.get(list.size() - 1);
    }
}
