/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh), which no registry here
 * serves: a LinearLayout that holds a header, the refreshable view and a footer. Dragging the
 * content past its start (or end) pulls the header (or footer) into sight; a pull longer than the
 * loading layout refreshes when released, and onRefreshComplete() scrolls it away again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * The pull follows the finger, but every move made by a state change (showing the loading layout
 * on refresh, hiding it on reset) is an immediate scrollTo in this stub. The library animates
 * those moves with a smooth scroll.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** How much the pull lags behind the finger. */
    static final float FRICTION = 2.0f;

    /**
     * This stub has no MANUAL_REFRESH_ONLY mode, unlike the library's Mode. A layout that should
     * refresh only from code has no mode of its own here.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * This stub has no MANUAL_REFRESHING state, unlike the library. A refresh started from code
     * enters REFRESHING directly, so listeners see the same state as for a released pull.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, OVERSCROLLING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private boolean mScrollingWhileRefreshingEnabled;
    private boolean mIsBeingDragged;
    private float mInitialMotion;
    private float mLastMotion;
    private int mTouchSlop;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnPullEventListener<T> mOnPullEventListener;
    private boolean mLayoutReady;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(getPullToRefreshScrollDirection() == Orientation.VERTICAL ? VERTICAL : HORIZONTAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderLayout = createLoadingLayout(context, Mode.PULL_FROM_START, null);
        mFooterLayout = createLoadingLayout(context, Mode.PULL_FROM_END, null);
        boolean vertical = getOrientation() == VERTICAL;
        addView(mHeaderLayout, new LinearLayout.LayoutParams(vertical ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT, vertical ? ViewGroup.LayoutParams.WRAP_CONTENT
                : ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        addView(mFooterLayout, new LinearLayout.LayoutParams(vertical ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT, vertical ? ViewGroup.LayoutParams.WRAP_CONTENT
                : ViewGroup.LayoutParams.MATCH_PARENT));
        updateLoadingLayouts();
        mLayoutReady = true;
    }

    /** Children given in a layout file go into the refreshable view, as its content. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mLayoutReady && mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** The library's own loading layout; subclasses may hand in their own. */
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new LoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected final LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    protected final LoadingLayout getFooterLayout() {
        return mFooterLayout;
    }

    /**
     * The texts of the start's and/or the end's loading layout, set on both at once.
     */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) mHeaderLayout.setPullLabel(label);
                if (includeEnd) mFooterLayout.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) mHeaderLayout.setRefreshingLabel(label);
                if (includeEnd) mFooterLayout.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) mHeaderLayout.setReleaseLabel(label);
                if (includeEnd) mFooterLayout.setReleaseLabel(label);
            }
        };
    }

    /** The library's pull indicators: this stand-in draws none, so there is nothing to hide. */
    public final void setShowIndicator(boolean showIndicator) {
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            updateLoadingLayouts();
        }
    }

    public final State getState() {
        return mState;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        mScrollingWhileRefreshingEnabled = enabled;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    /** Starts a refresh as if the user had pulled from the start. */
    public final void setRefreshing() {
        // In this stub, nothing happens unless the mode allows a pull from the start, so the call
        // is ignored in DISABLED or PULL_FROM_END. The library starts a refresh in any mode
        // whenever one is not already running.
        if (!isRefreshing() && mMode.permitsPullFromStart()) {
            mCurrentMode = Mode.PULL_FROM_START;
            setState(State.REFRESHING);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    final void setState(State state) {
        mState = state;
        switch (state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                currentLoadingLayout().pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                currentLoadingLayout().releaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing(true);
                break;
            default:
                break;
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, state, mCurrentMode);
        }
    }

    /** Keeps the loading layout of the current pull in sight and tells the listener. */
    protected void onRefreshing(boolean doScroll) {
        currentLoadingLayout().refreshing();
        if (doScroll) {
            int size = currentLoadingLayout().getContentSize();
            // The header or footer jumps into place in one step, and the refresh listener is
            // called right away. The library scrolls there with an animation instead.
            setHeaderScroll(mCurrentMode == Mode.PULL_FROM_END ? size : -size);
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    protected void onReset() {
        mIsBeingDragged = false;
        mHeaderLayout.reset();
        mFooterLayout.reset();
        // The snap back to zero is also immediate in this stub, where the library smooth-scrolls
        // back after onRefreshComplete.
        setHeaderScroll(0);
    }

    /** Scrolls the whole layout: negative values show the header, positive ones the footer. */
    protected void setHeaderScroll(int value) {
        if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    private LoadingLayout currentLoadingLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    /** Hides the loading layouts behind negative padding; only the modes in use stay reachable. */
    private void updateLoadingLayouts() {
        mHeaderLayout.setVisibility(mMode.permitsPullFromStart() ? View.VISIBLE : View.INVISIBLE);
        mFooterLayout.setVisibility(mMode.permitsPullFromEnd() ? View.VISIBLE : View.INVISIBLE);
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int header = mHeaderLayout.getContentSize();
        int footer = mFooterLayout.getContentSize();
        if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
            setPadding(getPaddingLeft(), -header, getPaddingRight(), -footer);
        } else {
            setPadding(-header, getPaddingTop(), -footer, getPaddingBottom());
        }
    }

    private float motionOf(MotionEvent event) {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? event.getY() : event.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || (isRefreshing() && !mScrollingWhileRefreshingEnabled)) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotion = mLastMotion = motionOf(event);
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRefreshing()) {
                    return false;
                }
                float diff = motionOf(event) - mLastMotion;
                if (Math.abs(diff) > mTouchSlop) {
                    if (diff > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        mCurrentMode = Mode.PULL_FROM_START;
                        mIsBeingDragged = true;
                    } else if (diff < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        mCurrentMode = Mode.PULL_FROM_END;
                        mIsBeingDragged = true;
                    }
                    mLastMotion = motionOf(event);
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotion = mLastMotion = motionOf(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotion = motionOf(event);
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        int scroll;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            scroll = Math.round(Math.max(mInitialMotion - mLastMotion, 0) / FRICTION);
        } else {
            scroll = Math.round(Math.min(mInitialMotion - mLastMotion, 0) / FRICTION);
        }
        setHeaderScroll(scroll);
        LoadingLayout layout = currentLoadingLayout();
        int size = Math.max(layout.getContentSize(), 1);
        if (scroll != 0) {
            layout.onPull(Math.abs(scroll) / (float) size);
        }
        if (mState != State.PULL_TO_REFRESH && Math.abs(scroll) < size) {
            setState(State.PULL_TO_REFRESH);
        } else if (mState == State.PULL_TO_REFRESH && Math.abs(scroll) >= size) {
            setState(State.RELEASE_TO_REFRESH);
        }
    }

    /** Pulls the loading layout by an overscroll of the refreshable view (see OverscrollHelper). */
    final void overScrollTo(int value) {
        mCurrentMode = value > 0 ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        setHeaderScroll(value);
    }

    final boolean isBeingDragged() {
        return mIsBeingDragged;
    }
}
