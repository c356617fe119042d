/*
 * Converts sp text sizes to screen pixels.
 */
package com.lantalio.ochatsdk.entry.uc.utils;

import android.content.Context;

/**
 * Sizes in the screen's pixels.
 */
public class DisplayUtils {
    public static int sp2px(Context context, float spValue) {
        // Uses scaledDensity, so the user's font scale counts; for example, 10sp at 2.0 gives
        // 20.5, which truncates to 20.
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
