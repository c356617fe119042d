package com.lantalio.qimsdk.views.titlebar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.lantalio.patch.view.TitleBarItem;

/**
 * A button of the chat screens' title bar: the framework's title bar item, which can also show a
 * text with an icon beside it.
 */
public class QImTitleBarItem extends TitleBarItem {

    public QImTitleBarItem(Context context) {
        super(context);
    }

    /**
     * The text with drawables (resource ids, 0 for none) to its left, above, to its right and
     * below it.
     */
    public void setTextAndDrawable(String text, int left, int top, int right, int bottom) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(0xFF212121);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        setCustomViewTypeItem(tv);
    }
}
