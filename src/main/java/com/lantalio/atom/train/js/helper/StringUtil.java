/*
 * String helpers that parse numbers with a 0 fallback and build random alphanumeric strings.
 */
package com.lantalio.atom.train.js.helper;

import android.text.TextUtils;

import com.lantalio.atom.train.js.util.L;

import java.util.Random;

class StringUtil {
    private static final Random random = new Random();

    public static int str2Int(String time) {
        // Empty or unparsable text yields 0, so a real 0 and bad input look the same; for example,
        // "12a" logs an error and returns 0.
        if (TextUtils.isEmpty(time)) {
            return 0;
        }

        int result = 0;
        try {
            result = Integer.valueOf(time);
        } catch (Exception e) {
            L.e("error", "str2Int: " + time);
            e.printStackTrace();
        }
        return result;
    }

    public static long str2Long(String time) {
        // Same rule as str2Int: empty or unparsable text yields 0 after logging.
        if (TextUtils.isEmpty(time)) {
            return 0;
        }

        long result = 0;
        try {
            result = Long.valueOf(time);
        } catch (Exception e) {
            L.e("error", "str2Long: " + time);
            e.printStackTrace();
        }
        return result;
    }

    public static String getRandomStr() {
        return getRandomStr(16);
    }

    public static String getRandomStr(int length) {
        // Each character is drawn independently and uniformly from the 62 letters and digits; the
        // no-argument form gives 16 of them.
        StringBuffer sb = new StringBuffer();
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < length; i++) {
            int index = random.nextInt(str.length());
            sb.append(str.charAt(index));
        }
        return sb.toString();
    }
}
