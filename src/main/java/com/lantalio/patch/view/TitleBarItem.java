/*
 * A centred, clickable LinearLayout with 10dp side padding that holds one child at a time. Each
 * setter builds a new view and swaps it in through setCustomViewTypeItem, which removes every
 * existing child first. The sized-image setter does its own removal so it can give the image fixed
 * pixel params instead of WRAP_CONTENT.
 */
package com.lantalio.patch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button of the title bar: a text, an image or any view.
 */
public class TitleBarItem extends LinearLayout {

    private static final int DEFAULT_TEXT_SIZE_SP = 15;

    public TitleBarItem(Context context) {
        super(context);
        init();
    }

    public TitleBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        // The item itself is clickable, so a listener set on it receives taps on its child.
        setClickable(true);
    }

    public void setTextTypeItem(String name) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP);
        tv.setTextColor(0xFF212121);
        tv.setText(name);
        setCustomViewTypeItem(tv);
    }

    /** The text at the given size in pixels. */
    public void setTextTypeItem(String name, int textSizePX) {
        TextView tv = new TextView(getContext());
        // A pixel size is not scaled by the user's font-size setting, unlike the SP size in the
        // other overload.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePX);
        tv.setTextColor(0xFF212121);
        tv.setText(name);
        setCustomViewTypeItem(tv);
    }

    public void setTextTypeItem(int resId) {
        setTextTypeItem(getResources().getString(resId));
    }

    /** The image at the given size in dp. */
    public void setImageTypeItem(int resId, int sizeDip) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(resId);
        // For example, a sizeDip of 24 at density 3 gives a 72px square.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDip, getResources().getDisplayMetrics());
        removeAllViews();
        addView(iv, new LayoutParams(px, px));
    }

    public void setImageTypeItem(int resId) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(resId);
        setCustomViewTypeItem(iv);
    }

    public void setCustomViewTypeItem(View view) {
        removeAllViews();
        // A null view leaves the item empty.
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
