/*
 * Static helpers that treat a null array or collection as empty instead of throwing: emptiness
 * tests, linear membership checks, a clamped byte slice and a copy of an array into a new
 * ArrayList.
 */
package com.lantalio.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Null-safe helpers for arrays and collections.
 */
public final class ArrayUtils {

    /**
     * The constructor is private because the class holds only static methods.
     */
    private ArrayUtils() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(char[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(byte[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(int[] a) {
        return a == null || a.length == 0;
    }

    public static boolean contains(Object[] a, Object o) {
        if (a != null) {
            for (Object e : a) {
                // A null element matches only a null o, and any other element decides through its
                // own equals.
                if (e == null ? o == null : e.equals(o)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean contains(int[] a, int v) {
        if (a != null) {
            for (int e : a) {
                if (e == v) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The bytes from start (inclusive) to end (exclusive), clamped to the array. */
    public static byte[] subarray(byte[] a, int start, int end) {
        if (a == null) {
            return null;
        }
        // Indices are clamped, not checked: for a 5-byte array, start -2 and end 9 give from 0 and
        // to 5, so the whole array comes back.
        int from = Math.max(0, start);
        int to = Math.min(a.length, end);
        // An empty or inverted range, such as start 4 and end 2, gives a new empty array, never
        // null.
        return to <= from ? new byte[0] : Arrays.copyOfRange(a, from, to);
    }

    public static <T> ArrayList<T> asList(T[] a) {
        // The copy can grow, unlike the fixed-size view that Arrays.asList returns, and null gives
        // an empty list.
        return a == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(a));
    }
}
