/*
 * An ImageSpan that draws a drawable inside text and carries a public uId string, which the
 * constructor leaves for callers to set.
 */
package com.lantalio.ochatsdk.util;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * @ 表情span
 */
public class AtImageSpan extends ImageSpan {

    public static final String TAG = "AtImageSpan";
    public String uId;

    public AtImageSpan(Drawable drawable, String source) {
        super(drawable, source);
    }

}
