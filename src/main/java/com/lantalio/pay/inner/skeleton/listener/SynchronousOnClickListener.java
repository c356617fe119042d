/*
 * Debounced click wrapper that also logs the text of any clicked Button under "click_button_text".
 */
package com.lantalio.pay.inner.skeleton.listener;

import android.view.View;
import android.widget.Button;

import com.lantalio.pay.inner.utils.LogEngine;

/**
 * 同步点击监听，在这里面做打点操作
 */
public class SynchronousOnClickListener extends PayOnClickListener {
    public SynchronousOnClickListener() {
        this(null);
    }

    public SynchronousOnClickListener(View.OnClickListener onClickListener) {
        // Unlike the parent, this constructor and the no-argument one turn the 500 ms debounce on
        // by default.
        this(onClickListener, true);
    }

    public SynchronousOnClickListener(View.OnClickListener onClickListener, boolean ignoreClick) {
        super(onClickListener, ignoreClick);
    }

    @Override
    public synchronized void onClick(View v) {
        super.onClick(v);

        // Logging runs after super.onClick returns, so a Button click dropped by the debounce is
        // still logged.
        if (v instanceof Button) {
            Button button = (Button) v;
            LogEngine.log(v.getContext(), "click_button_text", button.getText().toString());
        }
    }
}
