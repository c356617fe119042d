/*
 * Finds the display cutout of the activity behind a context, whether that context is an activity
 * or a React context. From it, the class reports whether a notch exists and the size of its first
 * bounding rectangle. The immersive offset is the status bar height when ImmersiveStatusBarUtils
 * says pages go immersive, and 0 otherwise.
 */
package com.lantalio.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * The screen's notch and the offset that immersive pages leave for the status bar.
 */
public class DisplayUtils {

    private static DisplayCutout cutout(Context context) {
        // DisplayCutout exists only from API 28, so older devices report no notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        Activity activity = context instanceof Activity ? (Activity) context : null;
        // A React context is not an Activity, so its current activity supplies the window; that
        // activity may be null.
        if (activity == null && context instanceof com.facebook.react.bridge.ReactContext) {
            activity = ((com.facebook.react.bridge.ReactContext) context).getCurrentActivity();
        }
        if (activity == null) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Root insets are null while the decor view is not attached, and in that case no notch is
        // reported.
        return insets == null ? null : insets.getDisplayCutout();
    }

    public static boolean hasNotchInScreen(Context context) {
        return cutout(context) != null;
    }

    /** The notch's width and height in pixels, or {0, 0}. */
    public static int[] getNotchSize(Context context) {
        DisplayCutout cutout = cutout(context);
        // A cutout with no bounding rectangles also gives {0, 0}.
        if (cutout == null || cutout.getBoundingRects().isEmpty()) {
            return new int[] {0, 0};
        }
        // Only the first rectangle is measured, so any further cutout is ignored.
        android.graphics.Rect r = cutout.getBoundingRects().get(0);
        return new int[] {r.width(), r.height()};
    }

    public static boolean isNeedImmersive(Context context) {
        return ImmersiveStatusBarUtils.isNeedImmersive(context);
    }

    public static int getImmersiveOffset(Context context) {
        return isNeedImmersive(context) ? ImmersiveStatusBarUtils.getStatusBarHeight(context) : 0;
    }
}
