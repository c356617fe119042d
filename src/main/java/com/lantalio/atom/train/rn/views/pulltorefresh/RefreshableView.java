/*
 * Turns touch input into a pull gesture that scrolls this layout itself, revealing children placed
 * outside its bounds, and runs a refresh cycle that subclasses fill in through the abstract hooks.
 * onInterceptTouchEvent decides at ACTION_DOWN whether a top or bottom pull may start and takes
 * over once a move passes the touch slop. onTouchEvent then scrolls by the damped finger distance
 * and, on release, starts a refresh, springs back, or returns to the refreshing rest offset. Every
 * animated scroll goes through smoothScrollTo, which keeps one SmoothScrollRunnable at a time.
 */
package com.lantalio.atom.train.rn.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

/**
 * 目前默认为垂直滚动(竖屏)
 */
public abstract class RefreshableView extends LinearLayout {
    /**
     * Level of friction
     */
    private static final float FRICTION = 2.0f;

    /**
     * Length of each animation started by smoothScrollTo.
     */
    private static final int SMOOTH_SCROLL_DURATION_MS = 200;

    /**
     * 当前滚动方向
     */
    private Orientation mOrientation = Orientation.VERTICAL;

    /**
     * 正在拖动
     */
    private boolean mIsDragging = false;
    /**
     * 正在刷新
     */
    private boolean mIsRefreshing = false;
    /**
     * 刷新的时候可以滚动底部视图
     */
    private boolean mScrollableDuringRefreshing = false;

    /**
     * Set at ACTION_DOWN from the subclass checks; a bottom drag clears the top flag, so sign and
     * threshold then follow the bottom rules.
     */
    private boolean mIsToPullFromTop = false;
    private boolean mIsToPullFromBottom = false;
    /**
     * Set by doReset so that onReset runs once the scroll reaches 0, either at once in
     * smoothScrollTo or at the end of the runnable.
     */
    private boolean mIsToReset = false;

    /**
     * 最小滑动距离
     */
    private int mTouchSlop;
    /**
     * 上一次x轴的坐标
     */
    private float mLastMotionX;
    /**
     * 上一次y轴的坐标
     */
    private float mLastMotionY;
    /**
     * x轴的初始位置
     */
    private float mInitialMotionX;
    /**
     * y轴的初始位置
     */
    private float mInitialMotionY;

    /**
     * 滚动动画的插值器
     */
    private Interpolator mScrollAnimationInterpolator;
    /**
     * 平滑滑动的对象
     */
    private SmoothScrollRunnable mCurrentSmoothScrollRunnable;

    /**
     * Callback a header or footer uses to report that its refresh has finished.
     */
    public interface OnRefreshListener {

        void onRefreshComplete(boolean pullFromTop);
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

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
     * Subclasses must call this from their constructors; otherwise mTouchSlop stays 0 and any move
     * along the pull axis can start a drag.
     */
    protected void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(!isRefreshable()){
            return false;
        }

        int action = event.getAction();
        // Release or cancel always ends a drag and leaves the gesture to the children.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsDragging = false;
            return false;
        }

        // Once dragging, every later event is intercepted so that onTouchEvent receives it.
        if (action != MotionEvent.ACTION_DOWN && mIsDragging) {
            return true;
        }
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_MOVE) {
                // During a refresh that does not allow content scrolling, every move is swallowed.
                if (mIsRefreshing && !mScrollableDuringRefreshing) {
                    return true;
                }
                if (mIsToPullFromTop || mIsToPullFromBottom || mIsRefreshing) {
                    // 相对按下位置的移动距离(滑动方向和垂直方向)
                    float[] distanceFromInitialMotion = getDistanceFromInitialMotion(event);

                    // mLastMotion still holds the DOWN point here, as it changes only at DOWN and
                    // in onTouchEvent while dragging. Example: slop 8, down at y=100, move to
                    // y=130 with x drift 5 gives [30, 5]; 30 beats both 8 and 5 and, being
                    // positive, starts a top drag.
                    float absMovePixelFromInitialMotionX = Math.abs(distanceFromInitialMotion[0]);
                    //滑动方向移动超过最小滑动距离，并且超过垂直方向的移动
                    if (absMovePixelFromInitialMotionX > mTouchSlop && absMovePixelFromInitialMotionX > Math.abs(distanceFromInitialMotion[1])) {

                        if (distanceFromInitialMotion[0] >= 1f && mIsToPullFromTop) {
                            //从顶部下拉
                            mIsDragging = true;
                        }else if(distanceFromInitialMotion[0] <= -1f && mIsToPullFromBottom){
                            //从底部上拉
                            mIsToPullFromTop = false;
                            mIsDragging = true;
                        } else if (mIsRefreshing) {
                            //正在刷新状态下滑动内容
                            onContentToStartScrollDuringRefreshing();
                        }
                    }
                }
            }
        } else {
            //按下
            mIsToPullFromTop = isToPullFromTop();
            // The start point is recorded only when a pull is possible; both last and initial are
            // set, so moves are measured from here.
            mIsToPullFromBottom = isToPullFromBottom();
            if (mIsToPullFromTop || mIsToPullFromBottom) {
                // 重置按钮按下的位置
                mLastMotionY = mInitialMotionY = event.getY();
                mLastMotionX = mInitialMotionX = event.getX();
                mIsDragging = false;
            }
        }
        return mIsDragging;
    }
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isRefreshable()) {
            return false;
        } else {
            // While refreshing without content scrolling, every event is consumed, so none reaches
            // the children.
            if (mIsRefreshing) {
                if (!mScrollableDuringRefreshing) {
                    return true;
                }
            }
        }

        // A DOWN that touches a screen edge is refused.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //如果能下拉
                return mIsToPullFromTop || mIsToPullFromBottom;
            case MotionEvent.ACTION_MOVE:
                if (mIsDragging) {
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    doDrag();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    mIsDragging = false;
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    // A pull past the threshold starts a refresh, a short pull springs back to 0,
                    // and a drag during a refresh returns to the rest offset from
                    // getOffsetOfRefreshing, e.g. -120 with the header showing.
                    if (hasReachedRefreshThreshold()&& !mIsRefreshing) {
                        //触发刷新
                        doRefresh(true);
                        return true;
                    } else if(!mIsRefreshing){
                        smoothScrollTo(0);
                        return true;
                    } else if(mIsRefreshing){
                        smoothScrollTo(getOffsetOfRefreshing());
                    }
                }
                break;
        }
        return false;
    }
    private void doDrag() {
        // Example: down at y=100, finger at y=300, friction 2 gives (100-300)/2 = -100; a top pull
        // keeps it, scrolls to -100 and, with a 120 px threshold, reports a ratio of about 0.83.
        // While refreshing, the unclamped distance is added to the rest offset: -100 + -120 =
        // -220.
        int moveDistance = mIsRefreshing ? getMoveDistance() : getPullDistance();
        int refreshThreshold = getRefreshThreshold(mIsToPullFromTop);
        float pullScrollRatio = (float) Math.abs(moveDistance) / refreshThreshold;
        if (!mIsRefreshing) {
            dragTo(moveDistance);
            onDrag(pullScrollRatio, mIsToPullFromTop);
        } else if (mIsRefreshing) {
            dragTo(moveDistance + getOffsetOfRefreshing());
        }
    }

    /**
     * Scrolls this layout's own content; a negative vertical value moves the children down and
     * exposes what sits above 0.
     */
    protected void dragTo(int scrollValue) {
        switch (getPullToRefreshScrollDirection()) {
            case VERTICAL:
                scrollTo(0, scrollValue);
                break;
            case HORIZONTAL:
                scrollTo(scrollValue, 0);
                break;
        }
    }

    /**
     * 触发刷新
     */
    private void doRefresh(boolean doScroll) {
        // The flag is set before onRefreshing, so the subclass and later touches see the
        // refreshing state.
        mIsRefreshing = true;
        onRefreshing(doScroll, mIsToPullFromTop);
    }
    /**
     * 刷新完成
     */
    public void onRefreshComplete() {
        // The guard means only the first completion call resets; repeated calls do nothing.
        if (mIsRefreshing) {
            mIsRefreshing = false;
            doReset();
        }
    }

    /**
     * 重置操作
     */
    private void doReset() {
        mIsDragging = false;
        mIsToReset = true;
        smoothScrollTo(0);
    }
    public void smoothScrollTo(int newScrollValue) {
        smoothScrollTo(newScrollValue, getPullToRefreshScrollDuration(), 0);
    }
    private void smoothScrollTo(int newScrollValue, long duration, long delayMillis) {
        // One animation at a time: the pending one is stopped before the new start value is read.
        if (mCurrentSmoothScrollRunnable != null) {
            mCurrentSmoothScrollRunnable.stop();
        }
        int oldScrollValue = 0;
        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                oldScrollValue = getScrollX();
                break;
            case VERTICAL:
            default:
                oldScrollValue = getScrollY();
                break;
        }
        // When the view is already at the target, no frame is posted, so a pending reset is
        // finished here directly.
        if (oldScrollValue != newScrollValue) {
            // Created before the runnable, because the runnable copies the interpolator in its
            // constructor.
            if (mScrollAnimationInterpolator == null) {
                mScrollAnimationInterpolator = new DecelerateInterpolator();
            }
            mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, newScrollValue, duration);

            if (delayMillis > 0) {
                postDelayed(mCurrentSmoothScrollRunnable, delayMillis);
            } else {
                post(mCurrentSmoothScrollRunnable);
            }
        }else if (mIsToReset) {
            onReset();
            mIsToReset = false;
        }
    }

    public abstract void onContentToStartScrollDuringRefreshing();

    public abstract boolean isRefreshable();

    public abstract boolean isToPullFromTop();

    public abstract boolean isToPullFromBottom();

    public abstract void onDrag(float scrollValue, boolean pullFromTop);

    public abstract void onRefreshing(boolean doScroll, boolean pullFromTop);

    public abstract void onReset();

    public abstract int getRefreshThreshold(boolean pullFromTop);

    public abstract int getOffsetOfRefreshing();

    /**
     * 判断是否达到刷新阈值
     *
     * @return true表示已到达，false表示未到达
     */
    private boolean hasReachedRefreshThreshold() {
        // Example: with a 120 px header and friction 2, the finger must travel more than 240 px.
        return Math.abs(getPullDistance()) > getRefreshThreshold(mIsToPullFromTop);
    }
    /**
     * 计算相对上一次事件点的移动距离
     *
     * @return 第一项为滑动方向的距离，第二项为垂直于滑动方向的距离
     */
    private float[] getDistanceFromInitialMotion(MotionEvent ev) {
        float newY = ev.getY();
        float newX = ev.getX();

        float scrollDistance, crossDistance;

        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                scrollDistance = newX - mLastMotionX;
                crossDistance = newY - mLastMotionY;
                break;
            case VERTICAL:
            default:
                // The first value lies along the scroll axis and the second across it;
                // onInterceptTouchEvent compares the two.
                scrollDistance = newY - mLastMotionY;
                crossDistance = newX - mLastMotionX;
                break;
        }

        return new float[]{scrollDistance, crossDistance};
    }

    /**
     * 根据滑动方向和起始滑动事件点坐标和结束滑动事件点坐标，更新移动的距离
     *
     * @return int.  The new scroll value.
     */
    protected int getMoveDistance() {
        float initialMotionValue, lastMotionValue;

        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                initialMotionValue = mInitialMotionX;
                lastMotionValue = mLastMotionX;
                break;
            case VERTICAL:
            default:
                initialMotionValue = mInitialMotionY;
                lastMotionValue = mLastMotionY;
                break;
        }

        // Positive when the finger moves up (or left) and negative when it moves down; the
        // friction divides the finger distance, so by default the view moves half as far.
        return Math.round((initialMotionValue - lastMotionValue) / getFriction());
    }

    private int getPullDistance() {
        int moveDistance = getMoveDistance();
        // Top pulls keep only negative distances and bottom pulls only positive ones, so dragging
        // back past the start stops at 0 instead of scrolling the other way.
        return mIsToPullFromTop ? Math.min(moveDistance, 0) : Math.max(moveDistance, 0);
    }

    protected float getFriction() {
        return FRICTION;
    }

    protected int getPullToRefreshScrollDuration() {
        return SMOOTH_SCROLL_DURATION_MS;
    }

    protected Orientation getPullToRefreshScrollDirection() {
        return mOrientation;
    }

    public void setScrollableDuringRefreshing(boolean scrollableDuringRefreshing) {
        mScrollableDuringRefreshing = scrollableDuringRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        mIsRefreshing = refreshing;
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    /**
     * Animates this view's scroll from one value to another over mDuration, one dragTo step per
     * animation frame.
     */
    public final class SmoothScrollRunnable implements Runnable {
        private final Interpolator mInterpolator;
        private final int mScrollToY;
        private final int mScrollFromY;
        private final long mDuration;

        private boolean mContinueRunning = true;
        /**
         * -1 marks that no frame has run yet; the first run only records the start time.
         */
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
            if (mStartTime == -1) {
                mStartTime = System.currentTimeMillis();
            } else {
                // Elapsed time in thousandths of the duration, clamped to 0..1000. Example: from
                // -240 to 0 over 200 ms, at 100 ms this is 500; DecelerateInterpolator maps 0.5 to
                // 0.75, so deltaY is -180 and the scroll goes to -60.
                long normalizedTime = 1000 * (System.currentTimeMillis() - mStartTime) / mDuration;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                final int deltaY = Math.round((mScrollFromY - mScrollToY) * mInterpolator.getInterpolation(normalizedTime / 1000f));
                mCurrentY = mScrollFromY - deltaY;
                dragTo(mCurrentY);
            }

            // Reposts for the next frame until the target is reached or stop() has been called; a
            // finished animation then completes a pending reset.
            if (mContinueRunning && mScrollToY != mCurrentY) {
                ViewCompat.postOnAnimation(RefreshableView.this, this);
            }else if (mIsToReset) {
                onReset();
                mIsToReset = false;
            }
        }

        /**
         * Clears the run flag and removes any queued post of this runnable.
         */
        public void stop() {
            mContinueRunning = false;
            removeCallbacks(this);
        }
    }
}
