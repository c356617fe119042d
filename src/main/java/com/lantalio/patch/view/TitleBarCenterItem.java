/*
 * A TitleBarItem whose one child is a styled TextView in text mode or a caller's view in custom
 * mode. titleView tracks the text child: setCustomView clears it, so getContent then returns null
 * and setTextColor does nothing. setContent on an item without a text child swaps whatever child
 * it has for a plain TextView with no title styling.
 */
package com.lantalio.patch.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * The middle of the title bar: a title text (mode 0) or a custom view (mode 1).
 */
public class TitleBarCenterItem extends TitleBarItem {

    public static final int MODE_TEXT = 0;
    public static final int MODE_CUSTOM = 1;

    /**
     * Fixed at construction; it is not changed when setContent or setCustomView switches the
     * child.
     */
    private final int mode;
    private TextView titleView;

    public TitleBarCenterItem(Context context) {
        this(context, MODE_TEXT);
    }

    public TitleBarCenterItem(Context context, int mode) {
        super(context);
        this.mode = mode;
        // A custom-mode item starts with no child.
        if (mode == MODE_TEXT) {
            titleView = new TextView(context);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTextColor(0xFF212121);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            setCustomViewTypeItem(titleView);
        }
    }

    public int getMode() {
        return mode;
    }

    public void setContent(String title) {
        if (titleView == null) {
            // This TextView does not get the 18sp size or the colour that text mode sets.
            titleView = new TextView(getContext());
            setCustomViewTypeItem(titleView);
        }
        titleView.setText(title);
    }

    public String getContent() {
        return titleView == null ? null : titleView.getText().toString();
    }

    public void setTextColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /** Lays the item out again after its content changed. */
    public void requestRelayout() {
        requestLayout();
        invalidate();
    }

    /** Gives the custom view this size (as the chat SDK's title items do), then lays out again. */
    public void requestRelayout(int width, int height) {
        // Resizes only the first child, overwriting the WRAP_CONTENT params that
        // setCustomViewTypeItem gave it.
        if (getChildCount() > 0) {
            android.view.View content = getChildAt(0);
            android.view.ViewGroup.LayoutParams lp = content.getLayoutParams();
            lp.width = width;
            lp.height = height;
            content.setLayoutParams(lp);
        }
        requestRelayout();
    }

    public void refreshContent() {
        requestRelayout();
    }

    public void setCustomView(View view) {
        // Clearing titleView keeps setContent, getContent and setTextColor from acting on the
        // discarded TextView.
        titleView = null;
        setCustomViewTypeItem(view);
    }
}
