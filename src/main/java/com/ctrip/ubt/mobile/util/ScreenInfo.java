package com.ctrip.ubt.mobile.util;

import android.content.Context;

public class ScreenInfo {
    /**
     * The screen's density factor as text, e.g. "2.0"; empty without a context.
     */
    public static String getDensity(Context context) {
        return context == null ? "" : String.valueOf(context.getResources().getDisplayMetrics().density);
    }
}
