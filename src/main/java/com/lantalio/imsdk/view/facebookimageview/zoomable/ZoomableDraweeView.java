/*
 * A SimpleDraweeView that takes every touch itself and passes it to two detectors. A pinch scales
 * the view. A confirmed single tap finishes the home activity, and a long press becomes the view's
 * long click. Taps close nothing until setmHomeActvity has been called.
 */
package com.lantalio.imsdk.view.facebookimageview.zoomable;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco picture that pinching zooms (between its size and four times it) and a tap closes the
 * page it is shown on (its home activity).
 */
public class ZoomableDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 4f;
    private Activity mHomeActvity;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // New scale is the current scale times the pinch factor, clamped to 1–4. From 3.5,
                // a factor of 1.2 gives 4.2, which is kept at 4; X and Y always get the same
                // value.
                float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mHomeActvity != null) {
                    mHomeActvity.finish();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setmHomeActvity(Activity homeActivity) {
        mHomeActvity = homeActivity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Returning true claims the gesture, so the rest of its
        // events keep coming to this view.
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        return true;
    }
}
