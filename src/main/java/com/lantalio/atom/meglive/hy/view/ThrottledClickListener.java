/*
 * Wraps a click listener so that a click arriving less than 500 ms after the last accepted click
 * is dropped, and each accepted click is forwarded to the delegate when one is set.
 */
package com.lantalio.atom.meglive.hy.view;

import android.os.SystemClock;
import android.view.View;

/**
 * 点击事件防抖
 */
public final class ThrottledClickListener implements View.OnClickListener {
    private final View.OnClickListener delegate;

    private long lastClickTime;
    private boolean clickedBefore = false;

    public ThrottledClickListener() {
        this(null);
    }

    public ThrottledClickListener(View.OnClickListener delegate) {
        // Unwraps nested throttlers so the stored delegate is never another ThrottledClickListener
        // and only this one 500 ms window applies.
        while (delegate instanceof ThrottledClickListener) {
            delegate = ((ThrottledClickListener) delegate).delegate;
        }

        this.delegate = delegate;
        clickedBefore = false;
    }

    @Override
    public final void onClick(View v) {
        long currentClickTime = SystemClock.elapsedRealtime();
        // The first click always passes. lastClickTime moves only on accepted clicks, so clicks at
        // 1000, 1400 and 1500 ms accept the first and third.
        boolean canClick = !clickedBefore || (currentClickTime - lastClickTime) >= 500;
        if (canClick) {
            lastClickTime = currentClickTime;
            clickedBefore = true;
            if (delegate != null) {
                delegate.onClick(v);
            }
        }
    }
}
