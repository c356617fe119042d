/*
 * Maps ints, booleans and strings to boxed Boolean values, with zero meaning false.
 */
package com.lantalio.atom.im.utils;

public class BooleanUtils {

    public static  Boolean toBoolean(int value) {
        return value == 0 ? false : true;
    }

    public static  Boolean toBoolean(boolean value) {
        return value;
    }

    /**
     * "0" and "1" map directly; other strings, null included, go to Boolean.valueOf, where only
     * case-insensitive "true" gives true.
     */
    public static  Boolean toBoolean(String value) {
        if ("0".equals(value)) {
            return Boolean.FALSE;
        } else if ("1".equalsIgnoreCase(value)) {
            return Boolean.TRUE;
        }
        return Boolean.valueOf(value);
    }

}
