/*
 * Lazily loads the bold number typeface from the app's assets on the first getTypeface call, which
 * needs the application context to be ready, and returns that cached object on later calls.
 */
package com.lantalio.atom.uc.access.util;

import android.graphics.Typeface;

import com.lantalio.core.basectx.application.QApplication;

public final class BoldNumberFont {

    private static BoldNumberFont instance = new BoldNumberFont();

    private static Typeface typeface;

    public static Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(QApplication.getContext().getAssets(), "atom_uc_iconfont_number_bold.ttf");
        }
        return typeface;
    }
}
