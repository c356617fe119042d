package com.cyvabex.core.util;

import android.content.Context;

/**
 * Sizes of the display that pages drawn under the status bar lay themselves out by.
 */
public class DisplayUtil {

    /** The status bar's height in pixels (0 where the system names none). */
    public static int getDisplayStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
