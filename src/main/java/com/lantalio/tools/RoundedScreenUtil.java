package com.lantalio.tools;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * The screen's size, and the corner radius of screens with strongly rounded corners.
 */
public class RoundedScreenUtil {

    /** Whether the screen has the large rounded corners of some Huawei models. */
    public static boolean isHWBigRoundScreen() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL != null
                && Build.MODEL.toUpperCase().startsWith("LIO");
    }

    public static int getScreenRoundRadiusInDp(Context context) {
        return isHWBigRoundScreen() ? 32 : 0;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
