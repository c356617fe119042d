/*
 * Converts dp to whole pixels by screen density: 10dp at 1.5 gives 15.
 */
package com.lantalio.htmlparser;

import android.content.Context;

public class TextUtil {

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
