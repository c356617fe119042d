package com.lantalio.llama.qdesign.utils;

import android.content.Context;

/**
 * Converts sizes written in dp to pixels of the device's display.
 */
public final class UnitUtils {

    private UnitUtils() {
    }

    /** Pixels for the given dp on this display, rounded to the nearest whole pixel. */
    public static int dpTopx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
