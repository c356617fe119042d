/*
 * A LinearLayout base class for pull-to-refresh that turns a drag at a content edge into a scroll
 * of the whole view. onInterceptTouchEvent records the press point and asks the subclass whether a
 * pull from the top or bottom is possible. Once movement along the axis passes the touch slop, it
 * takes over the gesture, and onTouchEvent scrolls the view by half the finger travel. On release
 * it either starts refreshing or animates back through SmoothScrollRunnable. When that reset
 * animation ends, onReset is called, and abstract callbacks let the subclass draw progress and the
 * refresh state.
 */
package com.lantalio.react.views.refreshable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

public abstract class RefreshableView extends LinearLayout {

    /**
     * Finger travel is divided by this before it becomes a scroll offset, so 300 px of movement
     * scrolls 150 px.
     */
    private static final float FRICTION = 2.0f;
    /**
     * Default Smooth Scroll Duration.
     */
    private static final int SMOOTH_SCROLL_DURATION_MS = 200;

    public interface OnRefreshListener {
        void onRefreshComplete(boolean showToast);
    }

    /**
     * mOrientation is only ever VERTICAL here; subclasses switch the axis by overriding
     * getPullToRefreshScrollDirection.
     */
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    private Orientation mOrientation = Orientation.VERTICAL;
    private int mTouchSlop;
    /**
     * The last points are refreshed on each dragged move, while the initial points stay at the
     * press position; getMoveDistance measures between the two.
     */
    private float mLastMotionX, mLastMotionY;
    private float mInitialMotionX, mInitialMotionY;
    private boolean mIsDragging = false;
    private boolean mIsRefreshing = false;
    private boolean mScrollableDuringRefreshing = false;
    /**
     * Snapshots of isToPullFromTop and isToPullFromBottom taken at ACTION_DOWN, so the gesture
     * keeps its direction even if the content scrolls afterwards.
     */
    private boolean mIsToPullFromTop = false;
    private boolean mIsToPullFromBottom = false;
    /**
     * Set by doReset so that onReset fires once the scroll back to 0 completes, or at once if the
     * view is already there.
     */
    private boolean mIsToReset = false;

    private SmoothScrollRunnable mCurrentSmoothScrollRunnable;
    private Interpolator mScrollAnimationInterpolator;

    public RefreshableView(Context context) {
        super(context);
    }

    public RefreshableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 该方法不用override
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (!isRefreshable()) {
            return false;
        }

        int action = event.getAction();

        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsDragging = false;
            return false;
        }

        // Once a drag has started, every later event of the gesture is stolen from the children,
        // so they receive a cancel.
        if (action != MotionEvent.ACTION_DOWN && mIsDragging) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // While refreshing without scrolling allowed, every move is intercepted, and
                // onTouchEvent then swallows it, freezing the content.
                if (mIsRefreshing && !mScrollableDuringRefreshing) {
                    return true;
                }

                if (mIsToPullFromTop || mIsToPullFromBottom || mIsRefreshing) {
                    // Before dragging starts, the last points still equal the press point, so this
                    // is the offset from ACTION_DOWN: index 0 along the scroll axis and index 1
                    // across it.
                    float[] distance = getDistanceFromInitialMotion(event);
                    float absOfX = Math.abs(distance[0]);
                    if (absOfX > mTouchSlop && absOfX > Math.abs(distance[1])) {
                        if (distance[0] >= 1f && mIsToPullFromTop) {
                            mIsDragging = true;
                        } else if (distance[0] <= -1f && mIsToPullFromBottom) {
                            // Clearing the top flag makes getPullDistance and getRefreshThreshold
                            // treat the rest of the gesture as a bottom pull, even when both edges
                            // were reachable.
                            mIsToPullFromTop = false;
                            mIsDragging = true;
                        } else if (mIsRefreshing) {
                            // Movement along the axis that matches no allowed pull only notifies
                            // the subclass; dragging stays off, so the children keep the events.
                            onContentToStartScrollDuringRefreshing();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mIsToPullFromTop = isToPullFromTop();
                mIsToPullFromBottom = isToPullFromBottom();

                if (mIsToPullFromTop || mIsToPullFromBottom) {
                    mInitialMotionY = mLastMotionY = event.getY();
                    mInitialMotionX = mLastMotionX = event.getX();
                    mIsDragging = false;
                }
                break;
        }

        return mIsDragging;

    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isRefreshable()) {
            return false;
        }

        if (mIsRefreshing && !mScrollableDuringRefreshing) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Presses that start on a screen edge are refused.
            if (event.getEdgeFlags() != 0) {
                return false;
            }
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (mIsDragging) {
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    doDrag();
                    return true;
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (mIsDragging) {
                    mIsDragging = false;

                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    if (hasReachedRefreshThreshold() && !mIsRefreshing) {
                        doRefresh(true);
                        return true;
                    } else if (!mIsRefreshing) {
                        smoothScrollTo(0);
                        return true;
                    } else if (mIsRefreshing) {
                        // While refreshing, a release returns the view to the refresh offset
                        // instead of to 0.
                        smoothScrollTo(getOffsetOfRefreshing());
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (mIsToPullFromTop || mIsToPullFromBottom) {
                    // Claims the gesture when a pull is possible, so the following moves reach
                    // this view even if no child consumed the press.
                    return true;
                }

                break;
            }

        }

        return false;
    }

    public abstract boolean isRefreshable();

    /**
     * The constructors do not call this, so mTouchSlop stays 0 until a subclass does, and any
     * movement then counts as passing the slop.
     */
    protected void init(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
    }

    /**
     * drag to update position
     */
    private void doDrag() {
        // Outside refreshing, the clamped pull distance is used, and progress is its size over the
        // threshold: a pull of -150 with a threshold of 120 gives 1.25. While refreshing, the
        // unclamped distance is added to the refresh offset.
        int moveDistance = mIsRefreshing ? getMoveDistance() : getPullDistance();
        int threshold = getRefreshThreshold(mIsToPullFromTop);
        float progress = (float) (Math.abs(moveDistance)) / threshold;
        if (!mIsRefreshing){
            dragTo(moveDistance);
            onDrag(progress, mIsToPullFromTop);
        }else if (mIsRefreshing) {
            // get the current y, when refresh
            dragTo(moveDistance + getOffsetOfRefreshing());
        }
    }

    /**
     * A negative value scrolls the content down or right, showing whatever sits before it, which
     * is the sign a pull from the top produces.
     */
    protected void dragTo(int moved) {
        switch (getPullToRefreshScrollDirection()) {
            case VERTICAL:
                scrollTo(0, moved);
                break;
            case HORIZONTAL:
                scrollTo(moved, 0);
                break;
        }
    }

    public abstract void onDrag(float progress, boolean fromTop);

    /**
     * Only the flag and the callback are set here; this method does no scrolling itself, and
     * doScroll is handed to onRefreshing.
     */
    private void doRefresh(final boolean doScroll) {
        mIsRefreshing = true;
        onRefreshing(doScroll, mIsToPullFromTop);
    }

    /**
     * Does nothing unless refreshing, so repeated calls start only one reset.
     */
    public void onRefreshComplete() {
        if (mIsRefreshing) {
            mIsRefreshing = false;
            doReset();
        }
    }

    private void doReset() {
        mIsDragging = false;
        mIsToReset = true;
        smoothScrollTo(0);
    }

    public void smoothScrollTo(int y) {
        smoothScrollTo(y, getPullToRefreshScrollDuration(), 0);
    }

    protected int getPullToRefreshScrollDuration() {
        return SMOOTH_SCROLL_DURATION_MS;
    }

    /**
     * Any running animation is stopped first so that two runnables never scroll the view at once.
     */
    private void smoothScrollTo(int scrollValue, long duration, long delayMillis) {
        if (null != mCurrentSmoothScrollRunnable) {
            mCurrentSmoothScrollRunnable.stop();
        }
        int oldScrollValue = -1;
        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                oldScrollValue = getScrollX();
                break;
            case VERTICAL:
            default:
                oldScrollValue = getScrollY();
                break;
        }
        if (oldScrollValue != scrollValue) {
            // The interpolator must exist before the runnable is built, because the runnable
            // constructor copies the field.
            if (null == mScrollAnimationInterpolator) {
                // Default interpolator is a Decelerate Interpolator
                mScrollAnimationInterpolator = new DecelerateInterpolator();
            }
            mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, scrollValue, duration);

            if (delayMillis > 0) {
                postDelayed(mCurrentSmoothScrollRunnable, delayMillis);
            } else {
                post(mCurrentSmoothScrollRunnable);
            }
        } else if (mIsToReset) {
            onReset();
            mIsToReset = false;
        }
    }

    public abstract void onRefreshing(boolean doScroll, boolean isToFromTop);

    public abstract void onReset();

    public abstract boolean isToPullFromTop();

    public abstract boolean isToPullFromBottom();

    /**
     * get the refresh threshold
     *
     * @param isTop 是否从顶部拖动
     */
    public abstract int getRefreshThreshold(boolean isTop);

    public abstract void onContentToStartScrollDuringRefreshing();

    public abstract void onContentToEndScrollDuringRefreshing();

    /**
     * The comparison is strict: a pull exactly equal to the threshold does not refresh.
     */
    private boolean hasReachedRefreshThreshold() {
        int moveDistance = getPullDistance();
        int threshold = getRefreshThreshold(mIsToPullFromTop);
        return Math.abs(moveDistance) > threshold;
    }

    private float[] getDistanceFromInitialMotion(MotionEvent event) {
        float y = event.getY();
        float x = event.getX();
        float first = 0f;
        float second = 0f;

        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                first = x - mLastMotionX;
                second = y - mLastMotionY;
                break;

            case VERTICAL:
            default:
                first = y - mLastMotionY;
                second = x - mLastMotionX;
                break;
        }
        return new float[]{first, second};
    }

    /**
     * return move distance along the scroll direction, divided by the friction
     */
    protected int getMoveDistance() {
        float first = 0f;
        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                first = mInitialMotionX - mLastMotionX;
                break;

            case VERTICAL:
            default:
                first = mInitialMotionY - mLastMotionY;
                break;
        }
        return Math.round(first / getFriction());
    }

    protected Orientation getPullToRefreshScrollDirection() {
        return mOrientation;
    }

    /**
     * Keeps only the sign that fits the pull direction: a top pull accepts values up to 0, and a
     * bottom pull accepts values from 0 up, so moving back past the start point gives 0.
     */
    private int getPullDistance() {
        int moveDistance = getMoveDistance();
        return mIsToPullFromTop ? Math.min(moveDistance, 0) : Math.max(moveDistance, 0);
    }

    protected float getFriction() {
        return FRICTION;
    }

    public void setScrollableDuringRefreshing(boolean scrollable) {
        mScrollableDuringRefreshing = scrollable;
    }

    /**
     * Only flips the flag, with no scrolling and no callbacks.
     */
    public void setRefreshing(boolean refreshing) {
        mIsRefreshing = refreshing;
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    public abstract int getOffsetOfRefreshing();

    /**
     * Animates one scroll axis from mScrollFromY to mScrollToY in steps driven by animation
     * frames, through dragTo.
     */
    public final class SmoothScrollRunnable implements Runnable {
        private final Interpolator mInterpolator;

        private boolean mContinueRunning = true;
        private final int mScrollFromY;
        private final int mScrollToY;
        private final long mDuration;
        private long mStartTime = -1;
        private int mCurrentY = -1;

        public SmoothScrollRunnable(int fromY, int toY, long duration) {
            mScrollFromY = fromY;
            mScrollToY = toY;
            mInterpolator = mScrollAnimationInterpolator;
            mDuration = duration;
        }

        @Override
        public void run() {
            /**
             * Only set mStartTime if this is the first time we're starting,
             * else actually calculate the Y delta
             */
            if (mStartTime == -1) {
                // The first run only records the start time; mCurrentY keeps its initial -1, so
                // the runnable re-posts itself.
                mStartTime = System.currentTimeMillis();
            } else {

                /**
                 * We do do all calculations in long to reduce software float
                 * calculations. We use 1000 as it gives us good accuracy and
                 * small rounding errors
                 */
                long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
                // Clamping to 1000 makes the last step land exactly on the target, which ends the
                // loop. For example, 50 ms into a 200 ms scroll gives 250, and the decelerate
                // curve at 0.25 gives 0.4375, so a scroll from -150 to 0 reaches -84.
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                final int deltaY = Math.round((mScrollFromY - mScrollToY)
                        * mInterpolator.getInterpolation(normalizedTime / 1000f));
                mCurrentY = mScrollFromY - deltaY;
                dragTo(mCurrentY);
            }

            // If we're not at the target Y, keep going...
            if (mContinueRunning && mScrollToY != mCurrentY) {
                ViewCompat.postOnAnimation(RefreshableView.this, this);
            } else if (mIsToReset) {
                onReset();
                mIsToReset = false;
            }
        }

        public void stop() {
            mContinueRunning = false;
            removeCallbacks(this);
        }
    }
}
