/*
 * Every constructor, after the superclass has set up the view, switches this TextView to the icon
 * font loaded from the app's assets. Views created in code and views inflated from XML both get
 * it.
 */
package com.lantalio.atom.attemper;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconFontTextView extends TextView {
    public IconFontTextView(Context context) {
        super(context);
        applyIconTypeface(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIconTypeface(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyIconTypeface(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyIconTypeface(context);
    }

    /**
     * Typeface.createFromAsset is called anew for each view and throws if the asset file cannot be
     * found.
     */
    private void applyIconTypeface(Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), "atom_atte_iconfont.ttf"));
    }
}
