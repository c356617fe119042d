package com.lantalio.qimsdk.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that draws its text in the chat's icon font (assets/iconfont.ttf), so that an icon
 * string resource shows as its glyph.
 */
public class IconView extends TextView {

    private static Typeface iconFont;

    public IconView(Context context) {
        this(context, null);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(iconFont(context));
    }

    static synchronized Typeface iconFont(Context context) {
        if (iconFont == null) {
            iconFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "iconfont.ttf");
        }
        return iconFont;
    }
}
