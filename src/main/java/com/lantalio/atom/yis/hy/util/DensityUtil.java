/*
 * Thin wrappers that pass dp-to-pixel and pixel-to-dp conversions straight to the hy library's
 * DensityUtils, so results match it exactly.
 */
package com.lantalio.atom.yis.hy.util;

import android.content.Context;

import com.lantalio.hy.util.DensityUtils;

/**
 * Converts between dp and pixels for yis pages.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }

    public static int px2dip(Context context, float pxValue) {
        return DensityUtils.px2dip(context, pxValue);
    }
}
