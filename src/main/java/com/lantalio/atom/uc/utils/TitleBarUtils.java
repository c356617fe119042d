package com.lantalio.atom.uc.utils;

import android.app.Activity;

/**
 * Gives a screen with a title bar the status bar of the same colour.
 */
public class TitleBarUtils {

    public static void init(Activity activity) {
        StatusBarHelper.applyDefaultStyle(activity);
    }
}
