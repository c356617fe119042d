/*
 * A ReactRootView that stays transparent. Each constructor sets a transparent background through
 * super, and the override below drops any later color change.
 */
package com.lantalio.llama.qdesign.cityList.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.facebook.react.ReactRootView;

public class AutoReactRootView extends ReactRootView {

    public AutoReactRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        super.setBackgroundColor(Color.TRANSPARENT);
    }

    public AutoReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);

        super.setBackgroundColor(Color.TRANSPARENT);
    }

    public AutoReactRootView(Context context) {
        super(context);

        super.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setBackgroundColor(int color) {
        // ignore
    }
}
