/*
 * A vertical PullToRefreshBase that wraps a CustomScrollView. A pull from the start is allowed
 * only when the scroll view is at the top, and a pull from the end only when it is scrolled to the
 * bottom of its first child. On API 9 and later, the wrapped view is a subclass that passes
 * overscroll deltas to OverscrollHelper, so flinging past an edge can also drive the pull layouts.
 */
package com.lantalio.atom.uc.access.view.pullToAdView;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lantalio.framework.R;

/**
 * 下拉刷新滚动布局
 */
public class PullToRefreshScrollView extends PullToRefreshBase {

    /**
     * The fully qualified name of this class, held as a string constant.
     */
    public static final String CLASS_NAME = "com.lantalio.atom.uc.access.view.pullToAdView.PullToRefreshScrollView";

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return ((CustomScrollView) getRefreshableView()).getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View scrollViewChild = ((CustomScrollView) getRefreshableView()).getChildAt(0);
        if (null != scrollViewChild) {
            // For example, a child 2000 px tall in an 800 px view is ready once scrollY reaches
            // 1200. When the content is shorter than the view, the difference is negative, so the
            // view counts as ready at any scroll.
            return ((CustomScrollView) getRefreshableView()).getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        // With no child there is nothing to scroll, so a pull from the end is never started.
        return false;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        CustomScrollView scrollView;
        // overScrollBy exists from API 9 (GINGERBREAD), so only those versions get the
        // overscroll-forwarding subclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            scrollView = new OverscrollScrollView(context, attrs);
        } else {
            scrollView = new CustomScrollView(context, attrs);
        }
        // A fixed id from the framework resources is set on whichever class is built.
        scrollView.setId(R.id.pub_fw_id_scrollview);
        return scrollView;
    }

    @TargetApi(9)
    final class OverscrollScrollView extends CustomScrollView {

        public OverscrollScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected final boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                        int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            // super runs first so the scroll view keeps its normal overscroll behaviour, and its
            // result is returned unchanged.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
            // The scroll range is the child's height minus the inner height, floored at 0. For
            // example, a 1500 px child in a 1000 px view with 20 px top and bottom padding gives
            // 1500 − 960 = 540; with no child the range is 0.
            OverscrollHelper.overScrollBy(PullToRefreshScrollView.this, deltaX, scrollX, deltaY, scrollY,
                    getChildCount() > 0 ? Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()))
                    : 0, isTouchEvent
            );

            return returnValue;
        }
    }


}
