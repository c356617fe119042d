/*
 * Extends ViewPager for looping pages backed by a QLoopPagerAdapter and reports page events
 * through its own OnBannerPageChangeListener type. A private page-change listener registered in
 * init translates ViewPager positions into real item positions when the adapter is infinite, looks
 * up the matching object and forwards both to every registered banner listener. The standard
 * ViewPager listener methods throw, so callers must use the banner variants. When scrolling goes
 * idle or a drag starts, an infinite pager on its first or last page jumps without animation to
 * page count - 2 or 1. Touch and scroll flags are kept for callers through isTouching and
 * isScrolling.
 */
package com.lantalio.framework.view.loopView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A specialized sub-class of {@link ViewPager} that supports infinite looping.
 */
public class QLoopViewPager extends ViewPager {

    /**
     * Kept alongside the adapter held by ViewPager so the page callbacks can ask whether it is
     * infinite and map positions to real ones.
     */
    private QLoopPagerAdapter mAdapter;

    /**
     * True from the first down event until up or cancel, including touches forwarded from the
     * parent in onAttachedToWindow.
     */
    private boolean mIsTouching;
    /**
     * True while the scroll state is dragging or settling.
     */
    private boolean mIsScrolling;

    /**
     * Listeners are notified in registration order; add does not check for duplicates, so one
     * listener added twice is called twice.
     */
    private List<OnBannerPageChangeListener> mOnPageChangeListeners = new ArrayList<>();

    public QLoopViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QLoopViewPager(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Clears only the touching flag; the scrolling flag changes only through scroll-state
     * callbacks.
     */
    public void resetStatus() {
        mIsTouching = false;
    }

    public boolean isTouching() {
        return mIsTouching;
    }

    public boolean isScrolling() {
        return mIsScrolling;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float currentX = ev.getX();
        float currentY = ev.getY();
        // Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL change the flag; moves and extra-pointer
        // actions leave it as it was.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsTouching = true;
                break;
            case MotionEvent.ACTION_UP:
                mIsTouching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsTouching = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void init() {
        // Registered through super because this class's own addOnPageChangeListener throws.
        super.addOnPageChangeListener(new OnPageChangeListener() {
            // Last real position reported as selected in infinite mode; it lives only inside this
            // listener.
            private float mPreviousPosition = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (null != getParent())
                    getParent().requestDisallowInterceptTouchEvent(true);
                if (mAdapter == null || mAdapter.isEmpty())
                    return;
                if (!mAdapter.isInfinite())
                    notifyOnPageScrolled(mAdapter.getObjects().get(position), position, positionOffset, positionOffsetPixels);
                else {
                    final int realPos = mAdapter.getRealPosition(position);
                    notifyOnPageScrolled(mAdapter.getObjects().get(realPos), realPos, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mAdapter == null || mAdapter.isEmpty())
                    return;
                if (!mAdapter.isInfinite()) {
                    notifyOnPageSelected(mAdapter.getObjects().get(position), position);
                } else {
                    final int realPos = mAdapter.getRealPosition(position);
                    // A selection is reported only when the real position changes, so a silent
                    // edge jump to a page that maps to the same real position produces no second
                    // event.
                    if (realPos != mPreviousPosition) {
                        mPreviousPosition = realPos;
                        notifyOnPageSelected(mAdapter.getObjects().get(realPos), realPos);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                notifyOnPageScrollStateChanged(state);
                // Listeners are notified before this flag changes, so isScrolling still shows the
                // previous state inside their callbacks.
                mIsScrolling = state != SCROLL_STATE_IDLE;
                if (mAdapter == null || mAdapter.isEmpty())
                    return;
                // The edge jump happens only for an infinite adapter and only when idle or
                // dragging, never while settling.
                if (!mAdapter.isInfinite() || (state != SCROLL_STATE_IDLE &&
                        state != SCROLL_STATE_DRAGGING))
                    return;
                // For example, with getCount() of 5, resting on page 0 jumps to page 3 and resting
                // on page 4 jumps to page 1.
                if (getCurrentItem() == 0) {
                    setCurrentItem(mAdapter.getCount() - 2, false);
                } else if (getCurrentItem() == mAdapter.getCount() - 1) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Replaces any touch listener on the parent and passes the parent's touch events into this
        // pager, so they also update the touching flag.
        final ViewGroup decorView = (ViewGroup) getParent();
        if (null != decorView) {
            decorView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return dispatchTouchEvent(event);
                }
            });
        }
    }

    private void notifyOnPageScrolled(Object item, int position, float positionOffset,
                                      @Px int positionOffsetPixels) {
        for (OnBannerPageChangeListener listener : mOnPageChangeListeners) {
            listener.onPageScrolled(item, position, positionOffset, positionOffsetPixels);
        }
    }

    private void notifyOnPageSelected(Object item, int position) {
        for (OnBannerPageChangeListener listener : mOnPageChangeListeners) {
            listener.onPageSelected(item, position);
        }
    }

    private void notifyOnPageScrollStateChanged(int state) {
        for (OnBannerPageChangeListener listener : mOnPageChangeListeners) {
            listener.onPageScrollStateChanged(state);
        }
    }

    public void setAdapter(QLoopPagerAdapter adapter) {
        // Stored before super.setAdapter so any page callbacks it triggers already read the new
        // adapter.
        this.mAdapter = adapter;
        super.setAdapter(adapter);
        resetCurrentItem();
    }

    public void resetCurrentItem() {
        if (null == mAdapter)
            return;
        // An infinite pager starts on page 1, otherwise on page 0.
        final int position = mAdapter.isInfinite() ? 1 : 0;
        // setCurrentItem reports no selection when the page does not change, so the selection is
        // sent here by hand; with an empty adapter nothing is sent.
        if (position == getCurrentItem() && !mAdapter.isEmpty()) {
            final int realPos = mAdapter.getRealPosition(position);
            notifyOnPageSelected(mAdapter.getObjects().get(realPos), realPos);
        }
        setCurrentItem(position);
    }

    public void removeOnBannerPageChangeListener(@NonNull OnBannerPageChangeListener onPageChangeListener) {
        this.mOnPageChangeListeners.remove(onPageChangeListener);
    }

    public void addOnBannerPageChangeListener(@NonNull OnBannerPageChangeListener onPageChangeListener) {
        this.mOnPageChangeListeners.add(onPageChangeListener);
    }

    /**
     * Removes every registered listener before adding this one.
     */
    public void setOnBannerPageChangeListener(@NonNull OnBannerPageChangeListener onPageChangeListener) {
        this.mOnPageChangeListeners.clear();
        addOnBannerPageChangeListener(onPageChangeListener);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        // Plain ViewPager listeners are refused; page events go only through the banner listener
        // methods.
        throw new UnsupportedOperationException("please use removeOnBannerPageChangeListener");
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        throw new UnsupportedOperationException("please use addOnBannerPageChangeListener");
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        throw new UnsupportedOperationException("please use setOnBannerPageChangeListener");
    }

    /**
     * Receives the adapter object at the reported position; in infinite mode the position is the
     * real position, not the ViewPager page.
     */
    public interface OnBannerPageChangeListener {

        void onPageScrolled(Object item, int position, float positionOffset, @Px int positionOffsetPixels);

        void onPageSelected(Object item, int position);

        void onPageScrollStateChanged(int state);
    }
}
