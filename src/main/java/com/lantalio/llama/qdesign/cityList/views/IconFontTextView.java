/*
 * A TextView that draws with the icon font from QDFontUtils and drops extra font padding, so
 * glyphs sit tightly in their bounds.
 */
package com.lantalio.llama.qdesign.cityList.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lantalio.llama.qdesign.utils.QDFontUtils;

/**
 * 专门用于显示 iconfont 的 TextView
 */
@SuppressLint("AppCompatCustomView")
public class IconFontTextView extends TextView {

    public IconFontTextView(Context context) {
        this(context, null);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Removes the font's top and bottom padding so the icon glyph is not offset inside the
        // view.
        setIncludeFontPadding(false);
        setTypeface(QDFontUtils.getIconfont(getContext()));
    }

}
