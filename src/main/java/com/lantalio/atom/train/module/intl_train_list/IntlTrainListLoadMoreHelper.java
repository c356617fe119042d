/*
 * Puts a one-row load-more footer after a wrapped list adapter on a pull-to-refresh list, and
 * starts loading only after a fast upward fling, because auto-loading is switched off. The helper
 * is both the touch listener and the scroll listener of the inner list, and it passes each touch
 * to a GestureDetector. onDown clears both flags, onFling sets the fling flag, and the list's
 * onScroll sets the scroll flag. A load is tried when scrolling goes idle after such a fling, or
 * on finger-up after a fling that no list scroll followed. The footer row shows the click-to-load,
 * loading or failed view, or a no-more view when disabled.
 */
package com.lantalio.atom.train.module.intl_train_list;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.atom.train.R;
import com.lantalio.framework.adapterwrapper.LoadMoreAdapter;
import com.lantalio.framework.adapterwrapper.LoadState;
import com.lantalio.framework.adapterwrapper.OnLoadMoreListener;

public class IntlTrainListLoadMoreHelper implements View.OnTouchListener, GestureDetector.OnGestureListener, AbsListView.OnScrollListener {

    private PullToRefreshListView mRefreshListView;

    private IntlTrainListLoadMoreAdapter mLoadMoreAdapter;

    private GestureDetector mGestureDetector;

    /**
     * True only for the last fling of the current gesture being a fast upward one; cleared again
     * on the next down.
     */
    private boolean mIsGestureDetectorScorll = false; // 来自fling
    /**
     * Set by any list scroll callback after the last down.
     */
    private boolean mIsListViewScorll = false; // listView是指有来自手指上的滑动或fling
    /**
     * Holds the last value passed to showNoMoreView; starts true.
     */
    private boolean mIsShowMoreView = true;

    public IntlTrainListLoadMoreHelper(PullToRefreshListView refreshListView, BaseAdapter wrappedAdapter,
            OnLoadMoreListener loadMoreListener) {
        mRefreshListView = refreshListView;
        // itemsOnPage is fixed at construction to the wrapped count plus one, e.g. 20 items give
        // 21.
        mLoadMoreAdapter = new IntlTrainListLoadMoreAdapter(mRefreshListView.getContext(), wrappedAdapter, wrappedAdapter.getCount() + 1);
        mLoadMoreAdapter.setOnLoadMoreListener(loadMoreListener);
        // With auto-load off, this helper starts loads itself through canLoadMore and loadMore.
        mLoadMoreAdapter.setAutoLoad(false); // 不开启自动加载
        mRefreshListView.setAdapter(mLoadMoreAdapter);
        mRefreshListView.getRefreshableView().setOnScrollListener(this);
        // Whatever onTouch returns decides delivery: when it returns true, Android skips the inner
        // list's own onTouchEvent for that event.
        mRefreshListView.getRefreshableView().setOnTouchListener(this);
        mGestureDetector = new GestureDetector(mRefreshListView.getContext(), this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees each event first, so onDown and onFling have updated the flags before
        // the up check below.
        mGestureDetector.onTouchEvent(event);
        boolean result = mRefreshListView.onTouchEvent(event);

        // onUp runs only for UP or CANCEL events that the pull-to-refresh view consumed.
        if (result && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            onUp();
        }

        return result;
    }

    private void onUp() {
        // Handles a flagged fling when no list scroll was reported, so no idle scroll state would
        // trigger the check.
        if (!mIsListViewScorll && mIsGestureDetectorScorll) {
            canLoadMore();
        }
    }


    private void canLoadMore() {
        if (mRefreshListView.getRefreshableView().getLastVisiblePosition()
                >= mLoadMoreAdapter.getCount()) {
            mLoadMoreAdapter.loadMore();
        }
    }

    public void setHasMore(boolean hasMore) {
        mLoadMoreAdapter.hasMore(hasMore);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // 按下
        mIsListViewScorll = false;
        // Resetting both flags per gesture keeps a fling from an earlier gesture from starting a
        // load.
        mIsGestureDetectorScorll = false;
        return false;
    }

    public void showNoMoreView(boolean show) {
        mIsShowMoreView = show;
        // The adapter keeps the flag, so it still applies if the no-more view has not been
        // inflated yet.
        mLoadMoreAdapter.showNoMoreView(mIsShowMoreView);
    }

    public boolean isShowMoreView(){
        return mIsShowMoreView;
    }

    public void setLoadState(LoadState state){
        mLoadMoreAdapter.setLoadState(state);
    }
    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Negative velocityY means the finger moved up; e.g. vx 200 and vy -1500 set the flag,
        // while vy -800 or a mostly sideways fling clear it.
        if (Math.abs(velocityY) > Math.abs(velocityX) && velocityY < -1000) {
            mIsGestureDetectorScorll = true;
        } else {
            mIsGestureDetectorScorll = false;
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The fling flag stays set until the next down, so every idle state in between can retry
        // the check.
        if (mIsGestureDetectorScorll && scrollState == SCROLL_STATE_IDLE) {
            canLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mIsListViewScorll = true;
    }


    public static class IntlTrainListLoadMoreAdapter extends LoadMoreAdapter {

        private boolean mShowNoMoreView;
        private View mNoMoreView;
        private ListAdapter mWrapped;

        public IntlTrainListLoadMoreAdapter(Context context, ListAdapter wrapped, int itemsOnPage) {
            super(context, wrapped,
                    R.layout.atom_train_intl_list_item_click_load,
                    R.layout.atom_train_intl_list_item_loading,
                    R.layout.atom_train_intl_list_item_failed,
                    itemsOnPage);
            // Starting in DONE lets the first loadMore take its click-to-load branch.
            setState(LoadState.DONE);
            mWrapped = wrapped;
        }

        @Override
        public int getCount() {
            // The wrapped count plus one footer row, so an empty list still reports one row.
            return mWrapped.getCount() + 1;
        }

        /**
         * 手动触发加载：设定加载状态，并调用performClick()模拟点击加载按钮
         */
        public void loadMore(){
            // From DONE the state moves to LOADING before the simulated click; from FAILED the
            // failed view is clicked with no state change here; LOADING and DISABLE do nothing,
            // and so does a missing view.
            if(getState() == LoadState.DONE && clickView != null){
                setState(LoadState.LOADING);
                clickView.performClick();
            }else if(getState() == LoadState.FAILED && failedView != null){
                failedView.performClick();
            }
        }

        public void showNoMoreView(boolean show) {
            mShowNoMoreView = show;
            // While the no-more view has not been inflated, only the flag is stored, and
            // getNoMoreView applies it later.
            if (mNoMoreView != null) {
                if (mShowNoMoreView) {
                    mNoMoreView.setVisibility(View.VISIBLE);
                } else {
                    mNoMoreView.setVisibility(View.GONE);
                }
            }
        }

        public void setLoadState(LoadState state){
            setState(state);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // In the DISABLE state the footer position shows the no-more view; in every other
            // state LoadMoreAdapter draws the row.
            if (position == getCount() - 1  && mState != null && mState == LoadState.DISABLE) {
                return getNoMoreView(parent);
            }
            return super.getView(position, convertView, parent);
        }

        protected View getNoMoreView(ViewGroup parent) {
            if (parent != null) {
                LayoutInflater layoutInflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new view is inflated on each call, without reusing convertView, and
                // mNoMoreView always refers to the latest one.
                mNoMoreView = layoutInflater.inflate(R.layout.atom_train_intl_list_item_nomore, parent, false);
                if (mShowNoMoreView) {
                    mNoMoreView.setVisibility(View.VISIBLE);
                } else {
                    mNoMoreView.setVisibility(View.GONE);
                }
                return mNoMoreView;
            }
            // Reached only when parent is null.
            throw new RuntimeException(
                    "You must either override getNoMoreView() or supply a pending View resource via the constructor");
        }
    }
}
