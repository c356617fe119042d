package com.lantalio.hy.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The icon font that the container's title bars draw their buttons with, loaded once from the
 * app's assets.
 */
public class TypefacesFactory {
    private static final String HY_TTF = "fonts/pub_hy_iconfont.ttf";
    private static Typeface hyTtf;

    public static synchronized Typeface getHyTtf(Context context) {
        if (hyTtf == null) {
            try {
                hyTtf = Typeface.createFromAsset(context.getAssets(), HY_TTF);
            } catch (Exception e) {
                LogUtil.e(e);
                hyTtf = Typeface.DEFAULT;
            }
        }
        return hyTtf;
    }
}
