/*
 * TextView that sets the typeface from BoldNumberFont in each of its three constructors, so the
 * font applies whether the view is created in code or inflated from XML. The selection and
 * pressed-state overrides only delegate to TextView and add no behavior.
 */
package com.lantalio.atom.uc.access.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lantalio.atom.uc.access.util.BoldNumberFont;

public class IconFontNumberBoldView extends TextView {

    public IconFontNumberBoldView(Context context) {
        super(context);
        setTypeface(BoldNumberFont.getTypeface());
    }

    public IconFontNumberBoldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(BoldNumberFont.getTypeface());
    }

    public IconFontNumberBoldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(BoldNumberFont.getTypeface());
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    public boolean isPressed() {
        return super.isPressed();
    }
}
