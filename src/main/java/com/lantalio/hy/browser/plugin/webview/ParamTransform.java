package com.lantalio.hy.browser.plugin.webview;

import android.text.TextUtils;

/**
 * Pages name transitions in the new form ("moveFromTop"); the container reads the old one
 * ("movetop").
 */
public class ParamTransform {

    public static String getAnimationToOld(String animate) {
        if (TextUtils.isEmpty(animate) || !animate.startsWith("moveFrom")) {
            return animate;
        }
        return ("move" + animate.substring("moveFrom".length())).toLowerCase();
    }
}
