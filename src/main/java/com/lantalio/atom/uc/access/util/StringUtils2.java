package com.lantalio.atom.uc.access.util;

import android.text.TextUtils;

/**
 * Parsing of the scanners' text fields. A number that doesn't parse gives -1, which the callers
 * read as invalid.
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) || text.trim().length() == 0;
    }

    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
