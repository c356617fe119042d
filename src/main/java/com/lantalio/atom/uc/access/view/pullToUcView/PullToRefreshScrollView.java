/*
 * Wraps a CustomScrollView in the pull-to-refresh base so that vertical drags at the top or bottom
 * edge of its content start a header or footer pull. The base class asks isReadyForPullStart and
 * isReadyForPullEnd whether the inner view sits at an edge, and gets that inner view from
 * createRefreshableView. On API 9 and later the inner view is an overscroll-aware subclass that
 * reports each overscroll to OverscrollHelper, using a scroll range it computes itself.
 */
package com.lantalio.atom.uc.access.view.pullToUcView;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lantalio.framework.R;

public class PullToRefreshScrollView extends PullToRefreshBase<CustomScrollView> {

    public final static String TAG = "com.lantalio.atom.uc.access.view.pullToUcView.PullToRefreshScrollView";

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
        // Ready for a header pull only when the content is scrolled exactly to the top.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Bottom is reached when scrollY is at least the child's height minus this layout's
        // height; for example, a 2000px child in an 800px layout is ready from scrollY 1200. With
        // no child, a pull from the end never starts.
        View scrollViewChild = getRefreshableView().getChildAt(0);

        if (null != scrollViewChild) {
            return getRefreshableView().getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        return false;
    }

    @Override
    protected CustomScrollView createRefreshableView(Context context, AttributeSet attrs) {
        CustomScrollView scrollView;
        // overScrollBy is only available from API 9, so older devices get a plain CustomScrollView
        // without overscroll-driven pulls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            scrollView = new OverscrollScrollView(context, attrs);
        } else {
            scrollView = new CustomScrollView(context, attrs);
        }

        scrollView.setId(R.id.pub_fw_id_scrollview);
        return scrollView;
    }

    @TargetApi(9)
    final class OverscrollScrollView extends CustomScrollView {

        public OverscrollScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected final boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                             int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The normal overscroll runs first and its result is returned unchanged, so the helper
            // only adds pull behaviour on top.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper.overScrollBy(PullToRefreshScrollView.this, deltaX, scrollX, deltaY, scrollY,
                    getScrollRange(), isTouchEvent);

            return returnValue;
        }

        private int getScrollRange() {
            int scrollRange = 0;
            if (getChildCount() > 0) {
                final View child = getChildAt(0);
                // The range is the child's height minus the visible content height (view height
                // minus vertical padding), floored at 0. For example, a 1500px child in a 1000px
                // view with 20px and 30px padding gives 1500 - 950 = 550, and a shorter child
                // gives 0.
                scrollRange = Math.max(0, child.getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
            }
            return scrollRange;
        }
    }
}
