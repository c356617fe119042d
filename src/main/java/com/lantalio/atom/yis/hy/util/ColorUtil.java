package com.lantalio.atom.yis.hy.util;

import android.graphics.Color;

/**
 * Reads the colours that pages give as text: "#rgb", "#rrggbb" or "#aarrggbb".
 */
public class ColorUtil {

    /**
     * @throws IllegalArgumentException for text that is no colour
     */
    public static int getColor(String color) {
        String c = color.trim();
        if (c.length() == 4 && c.charAt(0) == '#') {
            c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
        }
        return Color.parseColor(c);
    }
}
