package com.lantalio.hy.browser.util;

import android.content.Context;

import com.lantalio.hy.util.DensityUtils;

/**
 * Sizes for drawing the container's bars.
 */
public class BitmapHelper {

    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }
}
