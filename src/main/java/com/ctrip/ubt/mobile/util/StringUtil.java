/*
 * Turns null into an empty string and returns other strings unchanged.
 */
package com.ctrip.ubt.mobile.util;

public class StringUtil {
    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
