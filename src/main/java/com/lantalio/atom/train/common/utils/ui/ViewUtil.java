package com.lantalio.atom.train.common.utils.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * View helpers of the train pages; the screen's size in pixels as the app started.
 */
public class ViewUtil {

    /** Updated by the home page when the configuration (and so the screen's size) changes. */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    static {
        DisplayMetrics metrics = UIUtil.getContext().getResources().getDisplayMetrics();
        SCREEN_WIDTH = metrics.widthPixels;
        SCREEN_HEIGHT = metrics.heightPixels;
    }

    /** Where view stands inside other, as {x, y}: the difference of their places on screen. */
    public static int[] getLocationInOtherView(View view, View other) {
        int[] viewLocation = new int[2];
        int[] otherLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        other.getLocationOnScreen(otherLocation);
        return new int[]{viewLocation[0] - otherLocation[0], viewLocation[1] - otherLocation[1]};
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Measures a view that is not laid out yet at its wanted size, so its measured size can be read. */
    public static void measure(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
    }

    public static void removeSelfFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
