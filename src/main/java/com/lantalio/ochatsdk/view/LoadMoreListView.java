/*
 * Wraps a ListView that asks for older items when it is scrolled to its top. A hidden ProgressBar
 * in a non-selectable header shows while a load runs. The view is its own scroll listener and
 * forwards each scroll callback to the OnLoadMoreListener. The loading flag stops onLoad from
 * firing again until onLoadComplete or onLoadNoHistory clears it, and hasMore blocks further loads
 * until loadMore(true).
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lantalio.ochatsdk.adapter.OnLoadMoreListener;

/**
 * The chat's message list: scrolled to its top while older messages may still come (loadMore), it
 * shows a spinner in its header and asks the listener for them (onLoad); onLoadComplete hides the
 * spinner, onLoadNoHistory also stops asking.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private final View header;
    private OnLoadMoreListener loadMoreListener;
    private boolean hasMore = true;
    private boolean loading;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout frame = new FrameLayout(context);
        header = new ProgressBar(context);
        frame.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        header.setVisibility(GONE);
        // Added in the constructor, so getHeaderViewsCount() is 1 from the start. The spinner's
        // frame stays in the list while the spinner itself is hidden.
        addHeaderView(frame, null, false);
        setOnScrollListener(this);
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Whether older messages may still come. */
    public void loadMore(boolean more) {
        hasMore = more;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void onLoadComplete() {
        loading = false;
        header.setVisibility(GONE);
    }

    public void onLoadNoHistory() {
        hasMore = false;
        onLoadComplete();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (loadMoreListener != null) {
            loadMoreListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loadMoreListener == null) {
            return;
        }
        loadMoreListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // The header counts as an item. With only the header (total 1, header count 1) no load
        // starts. With the header plus 20 messages and the first row at the top, one onLoad fires,
        // and later scroll events are ignored while loading is true.
        if (firstVisibleItem == 0 && totalItemCount > getHeaderViewsCount() && hasMore && !loading) {
            loading = true;
            header.setVisibility(VISIBLE);
            loadMoreListener.onLoad(this);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (loadMoreListener != null) {
            loadMoreListener.onScrollChanged();
        }
    }
}
