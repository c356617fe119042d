package com.lantalio.qimsdk.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * Swipe-to-close for a chat screen: a swipe from the left edge across a third of the screen goes
 * back, unless flipping is off or the touch is on a horizontally scrolling view. Every touch then
 * goes on to the screen's views as the activity itself would send it.
 */
public class QImFlipActivityHelper {

    private static final String KEY_CAN_FLIP = "qim_can_flip";

    private final Activity activity;
    private boolean canFlip = true;
    private boolean touchOnHScroll;
    private float downX = -1;

    public QImFlipActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle bundle) {
        if (bundle != null && bundle.containsKey(KEY_CAN_FLIP)) {
            canFlip = bundle.getBoolean(KEY_CAN_FLIP);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_CAN_FLIP, canFlip);
    }

    public boolean isCanFlip() {
        return canFlip;
    }

    public void setCanFlip(boolean canFlip) {
        this.canFlip = canFlip;
    }

    public boolean isTouchOnHScroll() {
        return touchOnHScroll;
    }

    public void setTouchOnHScroll(boolean touchOnHScroll) {
        this.touchOnHScroll = touchOnHScroll;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (canFlip && !touchOnHScroll) {
            float edge = 24 * activity.getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX() <= edge ? ev.getX() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    boolean flipped = downX >= 0 && ev.getX() - downX > activity.getWindow().getDecorView().getWidth() / 3f;
                    downX = -1;
                    if (flipped) {
                        activity.onBackPressed();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activity.onUserInteraction();
        }
        return activity.getWindow().superDispatchTouchEvent(ev) || activity.onTouchEvent(ev);
    }
}
