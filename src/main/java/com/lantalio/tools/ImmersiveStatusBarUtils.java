package com.lantalio.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Draws pages under a coloured status bar: the bar takes the page's colour, and the content is
 * moved down by the bar's height.
 */
public class ImmersiveStatusBarUtils {

    /**
     * A view tag key must lie in the app's resource range (package 0x7f), or setTag throws.
     */
    private static final int OFFSET_TAG = 0x7fff0001;

    public static boolean isNeedImmersive(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setStatusBarBgColor(Activity activity, int color) {
        if (activity == null || !isNeedImmersive(activity)) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Colours the bar and lets the content go under it, moved down by the bar's height. */
    public static void setStatusBarBgColorAndOffset(Activity activity, int color) {
        if (activity == null || !isNeedImmersive(activity)) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null && content.getTag(OFFSET_TAG) == null) {
            content.setPadding(content.getPaddingLeft(), content.getPaddingTop() + getStatusBarHeight(activity),
                    content.getPaddingRight(), content.getPaddingBottom());
            content.setBackgroundColor(color);
            content.setTag(OFFSET_TAG, Boolean.TRUE);
        }
    }

    public static void removeStatusBarBgColorAndOffset(Activity activity) {
        if (activity == null || !isNeedImmersive(activity)) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null && content.getTag(OFFSET_TAG) != null) {
            content.setPadding(content.getPaddingLeft(), content.getPaddingTop() - getStatusBarHeight(activity),
                    content.getPaddingRight(), content.getPaddingBottom());
            content.setTag(OFFSET_TAG, null);
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
    }

    /** Dark status bar text on light pages, light text on dark ones. */
    public static void setStatusBarTextColor(Activity activity, boolean dark) {
        if (activity == null || !isNeedImmersive(activity)) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** Lets the soft keyboard resize an immersive page, so inputs stay above it. */
    public static void adaptShowKeyboard(Activity activity) {
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
