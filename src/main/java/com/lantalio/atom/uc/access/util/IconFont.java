/*
 * Loads the icon font typeface from the app's assets on the first getTypeface call and returns
 * that cached object on later calls.
 */
package com.lantalio.atom.uc.access.util;

import android.graphics.Typeface;

import com.lantalio.core.basectx.application.QApplication;

public final class IconFont {

    private static Typeface typeface;

    public static Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(QApplication.getContext().getAssets(), "atom_uc_iconfont.ttf");
        }
        return typeface;
    }

    private static IconFont instance = new IconFont();
}
