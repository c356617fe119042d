package com.lantalio.tools;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Emptiness and format checks.
 */
public class CheckUtils {

    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z·./ ]+$");

    /** Null, an empty text, collection, map or array. */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        if (o.getClass().isArray()) {
            return Array.getLength(o) == 0;
        }
        return false;
    }

    public static boolean isExist(Object o) {
        return !isEmpty(o);
    }

    /** A person's name: Chinese or Latin letters, with dots and spaces between. */
    public static boolean isValidName(String name) {
        return name != null && name.trim().length() > 0 && NAME.matcher(name.trim()).matches();
    }

    /** An address: some text, at most 100 characters. */
    public static boolean isValidAddress(String address) {
        return address != null && address.trim().length() > 0 && address.length() <= 100;
    }

    /** Whether a su binary is on the device. */
    public static boolean hasRootAccess(Context context) {
        String[] places = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        for (String place : places) {
            if (new File(place).exists()) {
                return true;
            }
        }
        return false;
    }
}
