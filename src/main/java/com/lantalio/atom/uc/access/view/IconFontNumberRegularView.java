/*
 * TextView that applies the typeface from RegularNumberFont in each of its three constructors, so
 * the font is set both when the view is built in code and when it is inflated from XML. Its
 * selection and pressed-state overrides simply forward to TextView.
 */
package com.lantalio.atom.uc.access.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lantalio.atom.uc.access.util.RegularNumberFont;

public class IconFontNumberRegularView extends TextView {

    public IconFontNumberRegularView(Context context) {
        super(context);
        setTypeface(RegularNumberFont.getTypeface());

    }

    public IconFontNumberRegularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(RegularNumberFont.getTypeface());
    }

    public IconFontNumberRegularView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(RegularNumberFont.getTypeface());
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd)
    {
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    public boolean isPressed()
    {
        return super.isPressed();
    }
}
