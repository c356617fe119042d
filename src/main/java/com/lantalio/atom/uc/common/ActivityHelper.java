/*
 * Holds one Activity reference and can only be built through the static create factory, because
 * the constructor is private.
 */
package com.lantalio.atom.uc.common;

import android.app.Activity;

public final class ActivityHelper {
    private Activity activity;
    private ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public static ActivityHelper create(Activity activity) {
        return new ActivityHelper(activity);
    }
}
