package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The cashier's button: a text with an optional icon on any side.
 */
public class IconButton extends Button {

    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The icons are drawable resources, 0 for none. */
    public void setButtonText(CharSequence text, int left, int top, int right, int bottom) {
        setText(text);
        setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }
}
