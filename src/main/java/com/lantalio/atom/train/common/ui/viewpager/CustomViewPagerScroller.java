/*
 * Scroller that can force every scroll it starts to last a fixed time: once setImmutableDuration
 * stores a positive value, startScroll hands that value to the base class in place of the duration
 * its caller asked for.
 */
package com.lantalio.atom.train.common.ui.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class CustomViewPagerScroller extends Scroller {

    private int mDuration;

    public CustomViewPagerScroller(Context context) {
        super(context);
    }

    public CustomViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public CustomViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    @Override
    public void startScroll(int startX,int startY,int dx,int dy,int duration){
        super.startScroll(startX, startY, dx, dy, getImmutableDuration(duration));
    }

    public void setImmutableDuration(int duration){
        mDuration = duration;
    }

    private int getImmutableDuration(int defaultValue){
        // Zero or negative keeps the caller's value: after setImmutableDuration(800) a 250 ms
        // request runs 800 ms, while with mDuration still 0 it runs 250 ms.
        return mDuration > 0 ? mDuration : defaultValue;
    }

}
