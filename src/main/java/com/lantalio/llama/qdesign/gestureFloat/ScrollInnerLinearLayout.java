/*
 * A LinearLayout that refuses every touch event and re-runs its own measure and layout after each
 * layout request.
 */
package com.lantalio.llama.qdesign.gestureFloat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class ScrollInnerLinearLayout extends LinearLayout {

    public ScrollInnerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
    }

    public ScrollInnerLinearLayout(Context context) {
        this(context, null);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Each layout request also queues relayoutTask. On a later message-loop turn it
        // re-measures at the current width and height, both EXACTLY, and lays out at the current
        // bounds.
        post(relayoutTask);
    }

    private final Runnable relayoutTask = new Runnable() {
        @Override
        public void run() {
            measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
            // Any exception thrown by layout is printed and swallowed, so the posted task cannot
            // crash the message loop.
            try{
                layout(getLeft(),getTop(),getRight(),getBottom());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false without calling super means neither the children nor this layout's
        // onInterceptTouchEvent or onTouchEvent receive the event, and the parent gets it back as
        // unhandled.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
