/*
 * A LinearLayout that stacks its children itself on the next frame. It is used for the scrolling
 * header. It takes the exact size its parent gives. On each measure or layout request it places
 * every child at its measured height, top to bottom, and fits its own height to the total. It also
 * hands every touch event to an optional listener before normal dispatch.
 */
package com.lantalio.llama.qdesign.gestureFloat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.uimanager.MeasureSpecAssertions;

public class MeasuredLinearLayout extends LinearLayout {
    private HeaderTouchListener touchListener;
    public MeasuredLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasuredLinearLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // React Native check that the parent passed explicit measure specs.
        MeasureSpecAssertions.assertExplicitMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        // Layout is put off to the next frame, after this measure pass, through Choreographer.
        Choreographer.FrameCallback reactChoreographerCallback =
                new Choreographer.FrameCallback() {
                    @Override
                    public void doFrame(long frameTimeNanos) {
                        layoutRunnable.run();
                    }
                };
        Choreographer.getInstance().postFrameCallback(reactChoreographerCallback);
    }

    /**
     * Places each child at full width below the one before, for example heights 40 and 60 at 0 to
     * 40 and 40 to 100, and sets its own height to 100. A param is written only when it differs,
     * which avoids extra layout requests. Global layout listeners are then told the layout
     * changed.
     */
    private final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            int totalHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childHeight = child.getMeasuredHeight();
                child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                int childWidth = child.getMeasuredWidth();
                child.layout(0, totalHeight, childWidth, totalHeight + childHeight);
                totalHeight += childHeight;
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if(lp.height != childHeight){
                    lp.height = childHeight;
                    child.setLayoutParams(lp);
                }
            }
            ViewGroup.LayoutParams lp = getLayoutParams();
            if(lp.height != totalHeight){
                lp.height = totalHeight;
                setLayoutParams(lp);
            }
            getViewTreeObserver().dispatchOnGlobalLayout();
        }
    };

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Runs the manual layout as well, since the normal pass alone does not stack the children.
        post(layoutRunnable);
    }
    public void setTouchListener(HeaderTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener only observes; the event still goes to the normal dispatch below.
        if(touchListener != null){
            touchListener.onTouchHandler(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
