package com.lantalio.qimsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view in the chat's icon font (the score card's stars).
 */
public class FontIconTextView extends TextView {

    public FontIconTextView(Context context) {
        this(context, null);
    }

    public FontIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(IconView.iconFont(context));
    }
}
