package com.lantalio.qimsdk.ui.views.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The chat page's panel (extension functions, emoticons) that stands where the soft keyboard
 * stands: it takes the keyboard's height once the keyboard has been seen.
 */
public class KPSwitchPanelLinearLayout extends LinearLayout {

    public KPSwitchPanelLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshHeight(int keyboardHeight) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (keyboardHeight > 0 && params != null && params.height != keyboardHeight) {
            params.height = keyboardHeight;
            requestLayout();
        }
    }
}
