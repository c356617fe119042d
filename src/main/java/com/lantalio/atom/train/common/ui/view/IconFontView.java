/*
 * Text view that renders its text in an icon font loaded from the app's assets, so the characters
 * set as text show as icons. The typeface is loaded into a static field and shared by every
 * instance.
 */
package com.lantalio.atom.train.common.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconFontView extends TextView{
    public static final String FONT_PATH = "trainicon.ttf";
    public static Typeface mTypeface;

    public IconFontView(Context context) {
        this(context, null);
    }

    public IconFontView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The first instance loads the font from assets, and later instances reuse it.
        if (null == mTypeface) {
            mTypeface = Typeface.createFromAsset(getContext().getAssets(), FONT_PATH);
        }
        setTypeface(mTypeface);
    }
}
