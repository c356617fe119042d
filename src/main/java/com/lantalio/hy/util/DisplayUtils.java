package com.lantalio.hy.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * The status bar and notch facts that pages lay themselves out by.
 */
public class DisplayUtils {

    /**
     * Pages draw under a translucent status bar from Android 5 on.
     */
    public static boolean isNeedImmersive(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The status bar's height in dp when pages draw under it, else 0.
     */
    public static int getImmersiveOffset(Context context) {
        if (!isNeedImmersive(context)) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id <= 0) {
            return 0;
        }
        return DensityUtils.px2dip(context, context.getResources().getDimensionPixelSize(id));
    }

    public static boolean hasNotchInScreen(Context context) {
        return getCutout(context) != null;
    }

    /**
     * The notch's width and height in pixels, or zeros without one.
     */
    public static int[] getNotchSize(Context context) {
        DisplayCutout cutout = getCutout(context);
        if (cutout == null || cutout.getBoundingRects().isEmpty()) {
            return new int[]{0, 0};
        }
        return new int[]{cutout.getBoundingRects().get(0).width(), cutout.getBoundingRects().get(0).height()};
    }

    private static DisplayCutout getCutout(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return null;
        }
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
