/*
 * A TextView that sets the shared typeface from IconFont in each of its three constructors, so
 * characters in its text render in that font however the view is created, and that logs every
 * selection change at error level.
 */
package com.lantalio.atom.uc.access.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lantalio.atom.uc.access.util.IconFont;
import com.lantalio.tools.log.QLog;

public class IconFontTextView extends TextView {
    /**
     * Tag passed to QLog on each selection change; it is public and mutable, so callers can
     * replace it.
     */
    public String logTag = "IconFontTextView";

    public IconFontTextView(Context context) {
        super(context);
        setTypeface(IconFont.getTypeface());

    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTypeface(IconFont.getTypeface());

    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setTypeface(IconFont.getTypeface());

    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Logged after the superclass has handled the change, once for every selection update.
        QLog.e(logTag," selStart "+selStart+" selEnd "+selEnd);
    }

    @Override
    public boolean isPressed() {
        return super.isPressed();
    }
}
