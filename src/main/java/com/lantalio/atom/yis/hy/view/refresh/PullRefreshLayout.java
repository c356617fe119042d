package com.lantalio.atom.yis.hy.view.refresh;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around a page. The page starts a refresh by the user's pull and ends it with
 * setRefreshCompile; a refresh still running when the page turns pulling off is cancelled.
 */
public class PullRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();

        void onCancelRefresh();
    }

    private OnRefreshListener listener;

    public PullRefreshLayout(Context context) {
        super(context);
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Ends the running refresh, whether the page's reload succeeded or not.
     */
    public void setRefreshCompile(boolean success) {
        setRefreshing(false);
    }

    public void setCanPullRefresh(boolean canPull) {
        setEnabled(canPull);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled && isRefreshing()) {
            setRefreshing(false);
            if (listener != null) {
                listener.onCancelRefresh();
            }
        }
        super.setEnabled(enabled);
    }
}
