package com.lantalio.atom.uc.utils;

import android.app.Activity;

/**
 * Sets up a user-centre screen: its status bar takes the title bar's colour.
 */
public class ActivityUtils {

    public static void setup(Activity activity) {
        StatusBarHelper.applyDefaultStyle(activity);
    }

    public static void initStatusBar(Activity activity) {
        StatusBarHelper.applyDefaultStyle(activity);
    }
}
