package com.lantalio.hy.fragment;

import java.util.Collection;

/**
 * Emptiness checks that take null as empty.
 */
public class ArrayUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
