package com.lantalio.paylib.utils;

import com.lantalio.patch.util.DataUtils;

/**
 * Pay lib preferences, kept with the host app's (DataUtils), where the pay lib's scheme also
 * writes the user's openId.
 */
public class PLDataUtils {

    public static boolean putPreferences(String key, String value) {
        if (key == null || value == null) {
            return false;
        }
        DataUtils.putPreferences(key, value);
        return true;
    }

    public static String getPreferences(String key, String defValue) {
        if (key == null) {
            return defValue;
        }
        return DataUtils.getPreferences(key, defValue);
    }
}
