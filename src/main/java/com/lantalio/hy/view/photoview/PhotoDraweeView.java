/*
 * Zooms the whole view by its scaleX and scaleY around its pivot rather than transforming the
 * image inside it. One ScaleGestureDetector and one GestureDetector both see every touch. Pinches,
 * double taps and update all end in setScale, which clamps the value.
 */
package com.lantalio.hy.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A picture that zooms between its fitted size and three times that by pinching, and back to the
 * fitted size by a double tap; a single tap is reported.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    /**
     * Fitted size; also the lower clamp in setScale.
     */
    private static final float MINIMUM_SCALE = 1f;
    private static final float MAXIMUM_SCALE = 3f;

    private OnPhotoTapListener onPhotoTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch factor multiplies the current scale, so zoom builds up across
                // gestures; 2.0 × 1.8 = 3.6 is then clamped to 3.
                setScale(getScale() * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Guards against dividing by zero before the view has been laid out. In a
                // 1080×1920 view, a tap at (540, 960) is reported as (0.5, 0.5).
                if (onPhotoTapListener != null && getWidth() > 0 && getHeight() > 0) {
                    onPhotoTapListener.onPhotoTap(PhotoDraweeView.this, e.getX() / getWidth(), e.getY() / getHeight());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale above 1 snaps back to 1; at exactly 1 the view jumps to 3.
                setScale(getScale() > MINIMUM_SCALE ? MINIMUM_SCALE : MAXIMUM_SCALE);
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    /**
     * A new picture was loaded into the given area: it starts at its fitted size.
     */
    public void update(int width, int height) {
        setScale(MINIMUM_SCALE);
    }

    public float getScale() {
        // X is read alone because setScale always keeps X and Y equal.
        return getScaleX();
    }

    public float getMinimumScale() {
        return MINIMUM_SCALE;
    }

    public void setScale(float scale) {
        // Clamps to the range [1, 3]: 4.2 becomes 3 and 0.5 becomes 1.
        float bounded = Math.max(MINIMUM_SCALE, Math.min(MAXIMUM_SCALE, scale));
        setScaleX(bounded);
        setScaleY(bounded);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Claims every event so that both detectors receive the whole gesture, from the first down
        // to the last up.
        return true;
    }
}
