package com.lantalio.atom.uc.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lantalio.atom.uc.misc.SectionIndexAdapter;

/**
 * A list whose current section title stays pinned at the top and is pushed up by the next one.
 * Its adapter is a SectionIndexAdapter, which also listens to the scrolling and binds the header.
 */
public class AmazingListView extends ListView {

    private View headerView;
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    private SectionIndexAdapter<?> sectionAdapter;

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
        if (adapter instanceof SectionIndexAdapter) {
            sectionAdapter = (SectionIndexAdapter<?>) adapter;
            setOnScrollListener(sectionAdapter);
        }
        super.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * Hidden when the position is invalid, shown for a row inside a section, and pushed up by the
     * next section's title when the row is the last of its section.
     */
    public void configureHeaderView(int position) {
        if (headerView == null || sectionAdapter == null) {
            return;
        }
        int adapterPosition = position - getHeaderViewsCount();
        switch (sectionAdapter.getRowViewType(adapterPosition)) {
            case 1:
                sectionAdapter.bindRowView(headerView, adapterPosition, 255);
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case 2:
                View first = getChildAt(0);
                if (first == null) {
                    break;
                }
                int bottom = first.getBottom();
                int height = headerView.getHeight();
                int y = 0;
                int alpha = 255;
                if (bottom < height) {
                    y = bottom - height;
                    alpha = 255 * (height + y) / height;
                }
                sectionAdapter.bindRowView(headerView, adapterPosition, alpha);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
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
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
