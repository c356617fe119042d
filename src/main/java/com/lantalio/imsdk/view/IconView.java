/*
 * Renders text in the typeface supplied by the shared IM application object; the one- and
 * two-argument constructors chain to the three-argument one, so every instance gets that typeface.
 */
package com.lantalio.imsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lantalio.imsdk.core.common.QunarIMApp;

public class IconView extends TextView {

    public IconView(Context context) {
        this(context, null);
    }

    public IconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setTypeface(QunarIMApp.getQunarIMApp().getTypeFace());
    }

}
