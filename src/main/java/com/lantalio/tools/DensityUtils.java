/*
 * Converts dp to whole pixels, rounding half up: 10 dp at density 2.75 gives 28.
 */
package com.lantalio.tools;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
