/*
 * Shows a list whose current section header stays pinned at the top and is drawn over the rows. A
 * caller installs the header with setPinnedHeaderView, and the list measures it and lays it out at
 * the top after each of its own passes. configureHeaderView asks the adapter for a state for the
 * first visible row, then hides the header, pins it, or slides and fades it. dispatchDraw paints
 * it last, so it sits above the children. The adapter must be a QIMAmazingAdapter, which is also
 * made the scroll listener.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lantalio.ochatsdk.adapter.QIMAmazingAdapter;

/**
 * 带粘性列头的列表
 */
public class AmazingListView extends ListView {
    public static final String TAG = AmazingListView.class.getSimpleName();
    
    /**
     * Drawn by dispatchDraw rather than added as a child, so the list does not lay out or scroll
     * it.
     */
    private View mHeaderView;
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    private QIMAmazingAdapter adapter;

    /**
     * Passing null turns pinning off, because every step after this checks for a null header.
     */
    public void setPinnedHeaderView(View view) {
        mHeaderView = view;

        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }

        // Forces a new measure and layout pass so the header gets its size and position before it
        // is first drawn.
        requestLayout();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is measured with the list's own specs, and its size is cached so that the
            // layout calls in configureHeaderView can use it.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }
    
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            // Re-checks the header's state after every layout, so it matches the rows that are now
            // on screen.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        if (mHeaderView == null || adapter == null) {
            return;
        }

        // Subtracts the list's own header views to turn a list position into an adapter position.
        // For example, list position 3 with one header view becomes adapter position 2.
        int headerPosition = position - getHeaderViewsCount();
        int state = adapter.getPinnedHeaderState(headerPosition);
        // 0: 隐藏, 1: 显示, 2: 被下一个分组头推上去
        switch (state){
            case 0:
                mHeaderViewVisible = false;
                break;
            case 1:
                adapter.configurePinnedHeader(mHeaderView, headerPosition, 255);
                // The header is only laid out again when it was moved away from the top, which
                // avoids a layout call on every scroll.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case 2:
                View firstView = getChildAt(0);
                // With no visible child there is nothing to measure against, so the visibility
                // stays as it was.
                if (firstView != null){
                    int bottom = firstView.getBottom();
                    int headerHeight = mHeaderView.getHeight();
                    int y;
                    int alpha;
                    // Pushes the header up by the part that the first row's bottom no longer
                    // covers, and fades it to match. For example, with a header 60 tall and a row
                    // bottom of 20, y is -40 and alpha is 255*20/60 = 85.
                    if (bottom < headerHeight){
                        y = (bottom - headerHeight);
                        alpha = 255 * (headerHeight + y) / headerHeight;
                    }else{
                        y = 0;
                        alpha = 255;
                    }
                    adapter.configurePinnedHeader(mHeaderView, headerPosition, alpha);

                    if (mHeaderView.getTop() != y){
                        mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                    }
                    mHeaderViewVisible = true;
                }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
       // A null adapter is ignored, so the previous adapter stays in place.
       if(adapter==null){
            return;
        }
        
        if (adapter instanceof QIMAmazingAdapter) {
            this.adapter = (QIMAmazingAdapter) adapter;
            setOnScrollListener((QIMAmazingAdapter) adapter);
        } else {
            throw new IllegalArgumentException(AmazingListView.class.getSimpleName() + " must use adapter of type " 
                    + QIMAmazingAdapter.class.getSimpleName());
        }
        
        // Adding a footer before super.setAdapter makes ListView wrap the adapter in its header
        // and footer wrapper. Removing the dummy afterwards leaves that wrapper in place.
        View dummy = new View(this.getContext());
        super.addFooterView(dummy);
        super.setAdapter(adapter);
        super.removeFooterView(dummy);
    }
    
    @Override
    public QIMAmazingAdapter getAdapter() {
        // Returns the stored adapter, not the wrapped one that the base ListView holds.
        return adapter;
    }

}
