/*
 * A LinearLayout that, while its intercept flag is set, takes every touch before its children see
 * it and consumes every key except Back. The flag starts false, so the layout behaves as a plain
 * LinearLayout until setIsInterceptKeyEvent(true) is called.
 */
package com.lantalio.atom.uc.pay.frg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The root of the password page: while a payment is in progress it keeps touches and keys from
 * its children.
 */
public class EventInterceptLinerLayout extends LinearLayout {

    private boolean interceptKeyEvent;

    public EventInterceptLinerLayout(Context context) {
        super(context);
    }

    public EventInterceptLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsInterceptKeyEvent(boolean intercept) {
        this.interceptKeyEvent = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true here takes the gesture away from the children. With the flag off, the
        // normal interception rule applies.
        return interceptKeyEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming the touch here as well keeps it from being passed up to the parent.
        return interceptKeyEvent || super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is let through to normal dispatch, while every other key is swallowed by returning
        // true.
        if (interceptKeyEvent && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
