/*
 * Sets an activity's status bar to a colour resource, by default the title-bar blue; with a null
 * activity or below Lollipop nothing changes.
 */
package com.lantalio.atom.uc.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.lantalio.atom.uc.R;

/**
 * Colours the status bar of the user-centre pages like their title bar.
 */
public class StatusBarHelper {

    public static void applyDefaultStyle(Activity activity) {
        applyStatusBarColor(activity, R.color.atom_uc_titlebar_blue);
    }

    public static void applyStatusBarColor(Activity activity, int colorRes) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only while the window draws the system bar backgrounds,
        // so the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
