package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lantalio.pay.inner.activity.core.PayManager;

/**
 * A text view that draws its text in the cashier's icon font, whose glyphs are icons.
 */
public class IconFontView extends TextView {

    public IconFontView(Context context) {
        this(context, null);
    }

    public IconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface iconFont = PayManager.getInstance().getIconFont();
        if (iconFont != null) {
            setTypeface(iconFont);
        }
    }
}
