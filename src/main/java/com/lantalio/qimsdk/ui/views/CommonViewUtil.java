/*
 * Static helpers that measure a view without size limits and read the pixel height and width of
 * the default display.
 */
package com.lantalio.qimsdk.ui.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class CommonViewUtil {
    /**
     * Both specs are UNSPECIFIED with size 0, so the view measures to its preferred size; read
     * getMeasuredWidth and getMeasuredHeight afterwards.
     */
    public static void measureWidthAndHeight(View view) {
        int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(wSpec, hSpec);
    }

    /**
     * Reads the metrics of the WindowManager's default display, in pixels.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenwidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
