package com.lantalio.paylib.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

public class PLUtils {

    /**
     * Sets the default HTTP user agent (the system's "http.agent") where the runtime left it
     * unset, in the form Android gives it.
     */
    public static void initDefaultUserAgent() {
        if (TextUtils.isEmpty(System.getProperty("http.agent"))) {
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE
                    + "; " + Build.MODEL + " Build/" + Build.ID + ")");
        }
    }

    /** The same entries in the alphabetical order of their keys; null stays null. */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        return new TreeMap<String, String>(map);
    }
}
