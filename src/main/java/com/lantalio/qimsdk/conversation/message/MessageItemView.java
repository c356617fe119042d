/*
 * A LinearLayout subclass whose four constructors pass straight to LinearLayout and whose onLayout
 * only calls the parent, so it measures and lays out children exactly as a LinearLayout does.
 */
package com.lantalio.qimsdk.conversation.message;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class MessageItemView extends LinearLayout {

    public MessageItemView(Context context) {
        super(context);
    }

    public MessageItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs API 21 because the four-argument LinearLayout constructor it calls exists only from
     * that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MessageItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }
}
