package com.lantalio.ochatsdk.voice.sv.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * The screen's navigation bar: whether the window has one below its content, and how high it is.
 */
public class UIUtils {

    /** The screen's full height in pixels, system bars included. */
    public static int getRealScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static boolean hasNavBar(Activity activity, View view) {
        return getNavBarHeight(activity, view) > 0;
    }

    /** The height between the window's visible bottom and the screen's bottom. */
    public static int getNavBarHeight(Activity activity, View view) {
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        if (visible.bottom == 0) {
            return 0;
        }
        return Math.max(0, getRealScreenHeight(activity) - visible.bottom);
    }

    /** Pixels as scaled pixels (sp) of the context's display. */
    public static float px2sp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
