/*
 * Converts dp to screen pixels with the system display density, either as a float or rounded to
 * whole pixels.
 */
package com.lantalio.framework.utils;

import android.content.res.Resources;

public class QUnit {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * @return dp in whole pixels, rounded
     */
    public static int dpToPxI(float dp) {
        return Math.round(dpToPx(dp));
    }
}
