/*
 * Draws a pinned section title over a ListView whose adapter must be an AmazingAdapter. The header
 * view is measured and laid out by this list but is not one of its children, and it is drawn after
 * the rows in dispatchDraw. The adapter, registered as scroll listener, calls configureHeaderView
 * on every scroll, and onLayout calls it as well. That keeps the header's position, alpha and
 * visibility matched to the first visible row.
 */
package com.lantalio.framework.suggestion;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose first visible row's section title stays pinned at the top, pushed up (and faded)
 * by the next section's title. Its adapter is an AmazingAdapter, which also follows the scrolling.
 */
public class AmazingListView extends ListView {

    private View headerView;
    /**
     * Set by configureHeaderView and read by dispatchDraw; false hides the header without dropping
     * it.
     */
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    private AmazingAdapter<?> adapter;

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!(adapter instanceof AmazingAdapter)) {
            throw new IllegalArgumentException("AmazingListView takes an AmazingAdapter");
        }
        this.adapter = (AmazingAdapter<?>) adapter;
        // Registering the adapter as scroll listener replaces any scroll listener set before, and
        // it is how scrolling reaches configureHeaderView.
        setOnScrollListener(this.adapter);
        super.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is measured with the list's own specs because the list does not measure
            // it as a child.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            // After each layout the header is set back at the top, then moved as needed for the
            // current first row.
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /** Shows, hides or pushes the pinned title for the first visible position (list headers counted). */
    public void configureHeaderView(int position) {
        if (headerView == null || adapter == null) {
            return;
        }
        // Positions count the list's header views and adapter rows do not; e.g. with one list
        // header, position 3 is adapter row 2, and position 0 gives -1, which the adapter reports
        // as GONE.
        int row = position - getHeaderViewsCount();
        switch (adapter.getPinnedHeaderState(row)) {
            case AmazingAdapter.PINNED_HEADER_VISIBLE:
                adapter.configurePinnedHeader(headerView, row, 255);
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case AmazingAdapter.PINNED_HEADER_PUSHED_UP:
                View first = getChildAt(0);
                // With no laid-out first row, the header keeps its previous place and visibility.
                if (first != null) {
                    int bottom = first.getBottom();
                    int height = headerView.getHeight();
                    // Once the first row's bottom rises above the header height, the header slides
                    // up by the difference and fades; e.g. height 40 and bottom 30 give y = -10
                    // and alpha 255 * 30 / 40 = 191.
                    int y = bottom < height ? bottom - height : 0;
                    int alpha = bottom < height ? 255 * (height + y) / height : 255;
                    adapter.configurePinnedHeader(headerView, row, alpha);
                    if (headerView.getTop() != y) {
                        headerView.layout(0, y, headerWidth, headerHeight + y);
                    }
                    headerVisible = true;
                }
                break;
            default:
                headerVisible = false;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows so it stays on top of them.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
