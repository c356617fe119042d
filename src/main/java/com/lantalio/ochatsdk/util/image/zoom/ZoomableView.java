/*
 * Shows a SimpleDraweeView picture that scales itself with a pinch, held between its own size and
 * MAX_SCALE. Single-finger gestures go to a GestureDetector set from outside. Every touch reaches
 * the scale detector first, and the outer detector sees an event only while no pinch is running.
 */
package com.lantalio.ochatsdk.util.image.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A picture that loads by url and zooms with two fingers (from its own size up to four times);
 * other touches go to the gesture detector that the page sets.
 */
public class ZoomableView extends SimpleDraweeView {

    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private float scale = 1f;

    public ZoomableView(Context context) {
        this(context, null);
    }

    public ZoomableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the running scale by this step's factor and then clamps it. At scale
                // 3 a factor of 1.5 gives 4.5, which is held to 4; a factor of 0.2 from 3 gives
                // 0.6, which is held to 1.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (gestureDetector != null && !scaleDetector.isInProgress() && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event) || scaleDetector.isInProgress();
    }
}
