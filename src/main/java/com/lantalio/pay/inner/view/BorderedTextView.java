package com.lantalio.pay.inner.view;

import android.content.Context;
import android.widget.TextView;

/**
 * One small framed label of a BorderedTextViewGroup, which gives it its frame and colours.
 */
public class BorderedTextView extends TextView {

    public BorderedTextView(Context context) {
        super(context);
        setSingleLine(false);
        setIncludeFontPadding(false);
    }
}
