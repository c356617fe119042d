package com.lantalio.hy.util;

import android.content.Context;

/**
 * Sizes of the screen the context shows on.
 */
public class UiUtil {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
