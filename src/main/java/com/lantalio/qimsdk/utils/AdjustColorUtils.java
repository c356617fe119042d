/*
 * Turns a '#'-prefixed hex string into an ARGB int, returning opaque black for empty or non-'#'
 * input.
 */
package com.lantalio.qimsdk.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class AdjustColorUtils {
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.parseColor("#FF000000");
        }
        if (color.charAt(0) == '#') {
            // Non-hex digits make Long.parseLong throw NumberFormatException. A seven-character
            // "#336699" gets opaque alpha, giving 0xFF336699; nine characters keep their own
            // alpha.
            long color2 = Long.parseLong(color.substring(1), 16);
            if (color.length() == 7) {
                color2 |= 0xffffffffff000000L;
            } else if (color.length() != 9) {
                return (int) (color2 | 0xffffffffff000000L);

            }
            return (int) color2;
        }
        return Color.parseColor("#FF000000");
    }
}
