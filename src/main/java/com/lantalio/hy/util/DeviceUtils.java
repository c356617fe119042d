/*
 * Reads the system display metrics, so no Context is needed; sizes are those the system resources
 * report.
 */
package com.lantalio.hy.util;

import android.content.res.Resources;

/**
 * The screen's size in pixels.
 */
public class DeviceUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
