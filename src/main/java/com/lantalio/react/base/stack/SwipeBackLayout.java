/*
 * A FrameLayout that lets the user drag its child rightward from the left edge using
 * ViewDragHelper. Position changes update mScrollPercent, and reaching a full width fires
 * SwipeCallback. Release either settles the child at full width or returns it to zero, and
 * computeScroll animates that settle. Touch handling runs only while the latest module of the
 * stack manager's current view helper has swipe enabled.
 */
package com.lantalio.react.base.stack;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.lantalio.react.base.QReactViewHelper;
import com.lantalio.react.base.QReactViewModule;

/**
 * Controller for swipe finish page.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Invoked when the child's left edge reaches the full child width.
     */
    interface SwipeCallback {
        void onShouldFinish();
    }

    private ViewDragHelper mViewDragHelper;
    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;
    private SwipeCallback mSwipeCallback;
    /**
     * Fraction of the width past which a release with zero horizontal velocity completes the
     * swipe.
     */
    private float mScrollThreshold = DEFAULT_SCROLL_THRESHOLD;
    /**
     * Latest abs(left) divided by width; the horizontal clamp keeps it within 0 to 1.
     */
    private float mScrollPercent;
    /**
     * Set by the activity's finish; stops the idle state from painting the background white again.
     */
    private boolean isFinished = false;

    public SwipeBackLayout(@NonNull Context context) {
        this(context, null);
    }

    public SwipeBackLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mViewDragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View view, int i) {
                // Captures only a drag that began on the left edge and whose pointer has not yet
                // passed the vertical touch slop.
                return mViewDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, i) && !mViewDragHelper.checkTouchSlop(ViewDragHelper.DIRECTION_VERTICAL, i);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                // For a width of 1080, left 540 gives 0.5, and left 1080 gives 1.0, which triggers
                // the callback.
                mScrollPercent = Math.abs((float) left / changedView.getWidth());
                invalidate();
                if (mScrollPercent >= 1f && mSwipeCallback != null) {
                    mSwipeCallback.onShouldFinish();
                }
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return child.getWidth();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                final int childWidth = releasedChild.getWidth();
                int left = 0;
                // Any rightward fling completes the swipe, and a leftward fling always returns to
                // 0. At zero velocity, release at 400 of 1080 gives 0.37, which exceeds 0.3, so
                // the child settles at 1080.
                if (xvel > 0 || (xvel == 0 && mScrollPercent > mScrollThreshold)) {
                    left = childWidth;
                }
                mViewDragHelper.settleCapturedViewAt(left, releasedChild.getTop());
                invalidate();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps left between 0 and the child width, so the child cannot move left of its
                // origin; the vertical clamp pins top.
                return Math.min(child.getWidth(), Math.max(left, 0));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return child.getTop();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
                // The background is transparent while dragging and white when idle, except after
                // setFinished(true).
                if (state == ViewDragHelper.STATE_DRAGGING) {
                    setBackgroundColor(Color.TRANSPARENT);
                } else if (state == ViewDragHelper.STATE_IDLE) {
                    if (!isFinished) {
                        setBackgroundColor(Color.WHITE);
                    }
                }
            }
        });

        mViewDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setSwipeCallback(SwipeCallback callback) {
        this.mSwipeCallback = callback;
    }

    /**
     * Threshold must lie strictly between 0 and 1: 0.5 is accepted, while 0 or 1.0 throws.
     */
    public void setScrollThreshold(float threshold) {
        if (threshold >= 1.0f || threshold <= 0) {
            throw new IllegalArgumentException("Threshold value should be between 0 and 1.0");
        }
        mScrollThreshold = threshold;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Exceptions from the drag helper are swallowed and the default interception result is
        // used instead.
        if (isCurrentModuleEnableSwipe()) {
            try {
                return mViewDragHelper.shouldInterceptTouchEvent(ev);
            } catch (Exception e) {
                //pass
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false when swipe is disabled so the event is not consumed; otherwise it always
        // returns true to keep receiving the rest of the gesture.
        if (!isCurrentModuleEnableSwipe()) {
            return false;
        }
        try {
            mViewDragHelper.processTouchEvent(event);
        } catch (Exception e) {
            //pass
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle started in onViewReleased and requests another frame until it
        // finishes.
        if (mViewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setFinished(boolean finished) {
        this.isFinished = finished;
    }

    /**
     * Reads the stack manager's current helper rather than one owned by this layout; a null helper
     * or null latest module counts as swipe disabled.
     */
    private boolean isCurrentModuleEnableSwipe() {
        QReactViewHelper helper = QActivityStackManager.getInstance().getCurrentViewHelper();
        if (helper == null) {
            return false;
        }
        QReactViewModule module = helper.getLatestModule();
        if (module == null) {
            return false;
        }
        return module.isEnableSwipe();
    }
}
