/*
 * Watches every touch before it reaches the page. A press that starts within 24 dp of the left
 * edge and is released more than a third of the window's width further right counts as a back
 * press. That touch is consumed.
 */
package com.lantalio.patch;

import android.view.MotionEvent;

/**
 * A page that the user can close by swiping from its left edge to the right (unless
 * setCanFlip(false)).
 */
public class BaseFlipActivity extends BaseActivity {

    private boolean canFlip = true;
    private float downX = -1;

    public void setCanFlip(boolean canFlip) {
        this.canFlip = canFlip;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (canFlip) {
            float edge = 24 * getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // -1 marks a press that began away from the edge, so its release cannot close
                    // the page.
                    downX = ev.getX() <= edge ? ev.getX() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    if (downX >= 0 && ev.getX() - downX > getWindow().getDecorView().getWidth() / 3f) {
                        downX = -1;
                        onBackPressed();
                        return true;
                    }
                    downX = -1;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
