package com.lantalio.atom.uc.patch.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The asset amounts are kept in the preferences in Base64 rather than as readable text.
 */
public class BalanceTextUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    /** Text that is not Base64 comes back as it is. */
    public static String decode(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), UTF8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
