/*
 * Wraps a click listener and forwards clicks to it, optionally debouncing: with ignoreClick set, a
 * click within 500 ms of the last accepted one is dropped.
 */
package com.lantalio.pay.inner.skeleton.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 点击事件代理类
 */
public class PayOnClickListener implements View.OnClickListener {
    private final View.OnClickListener mListener;
    private long clickTime;
    private boolean ignoreClick = false;

    public PayOnClickListener() {
        this(null);
    }

    public PayOnClickListener(View.OnClickListener onClickListener) {
        this(onClickListener, false);
    }

    public PayOnClickListener(View.OnClickListener onClickListener, boolean ignoreClick) {
        // Unwraps nested wrappers so only the innermost delegate is kept, and one debounce applies
        // instead of one per layer.
        while (onClickListener instanceof PayOnClickListener) {
            onClickListener = ((PayOnClickListener) onClickListener).mListener;
        }
        mListener = onClickListener;
        this.ignoreClick = ignoreClick;
    }

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        // The do/while(false) lets break skip the delegate call. Example: a click accepted at 1000
        // ms, then 1300 ms is dropped (300 < 500) without moving clickTime, and 1600 ms passes.
        do {
            if (!isIgnoreClick()) {
                clickTime = currentTime;
            } else {
                if (currentTime - clickTime < 500) {// 点击间隔时间内不再执行
                    break;
                }
                clickTime = currentTime;
            }

            if (mListener != null)
                mListener.onClick(v);

        } while (false);
    }

    public boolean isIgnoreClick() {
        return ignoreClick;
    }

    public void setIgnoreClick(boolean ignoreClick) {
        this.ignoreClick = ignoreClick;
    }
}
