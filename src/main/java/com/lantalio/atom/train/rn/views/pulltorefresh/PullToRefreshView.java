/*
 * Hosts a refresh header and a ScrollView as children and answers the hooks RefreshableView calls
 * during a pull gesture. addView sorts incoming children into the header and the scroll view, and
 * the load footer is found on demand inside the scroll view's last child. The scroll view's offset
 * decides whether a pull may start at the top or the bottom. Pull ratios and the refreshing,
 * loading and reset calls are passed on to the header or footer. Both controls report completion
 * through a listener that calls onRefreshComplete, which scrolls back to 0 and then ends in
 * onReset.
 */
package com.lantalio.atom.train.rn.views.pulltorefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.facebook.react.uimanager.MeasureSpecAssertions;
import com.facebook.react.uimanager.events.NativeGestureUtil;
import com.lantalio.atom.train.rn.views.pulltorefresh.loadcontrol.LoadControl;
import com.lantalio.atom.train.rn.views.pulltorefresh.refreshcontrol.RefreshControl;

/**
 * 滚动视图嵌入
 */
public class PullToRefreshView extends RefreshableView {
    /**
     * Cached footer; getLoadControl replaces it whenever its search inside the scroll view finds a
     * different one, including null.
     */
    private LoadControl mLoadControl;
    private RefreshControl mRefreshControl;
    private ScrollView mScrollView;

    public PullToRefreshView(Context context) {
        super(context);
        // Reads the touch slop that the gesture checks in RefreshableView compare against; without
        // this call the slop would stay 0.
        init(context);
    }

    @Override
    public void addView(View child, int index) {
        // Only a RefreshControl and a ScrollView are recorded, but every child, recorded or not,
        // is still added to the layout.
        if (child instanceof RefreshControl) {
            setRefreshControl((RefreshControl) child);
        }else if(child instanceof ScrollView){
            setRecyclerView((ScrollView) child);
        }
        super.addView(child, index);
    }

    /**
     * super is not called, so children are not placed here; the header gets its position from the
     * layout listener set in setRefreshControl.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requires exact specs and takes their sizes as they are, without measuring any child.
        MeasureSpecAssertions.assertExplicitMeasureSpec(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result;
        // When the pull gesture takes over the touch stream, React Native is told that a native
        // gesture has started on this view.
        if (result = super.onInterceptTouchEvent(event)) {
            NativeGestureUtil.notifyNativeGestureStarted(this, event);
        }
        return result;
    }

    @Override
    public void onDrag(float scrollValue, boolean pullFromTop) {
        //目前只有顶部下拉的
        if(!pullFromTop){
            return;
        }
        // scrollValue is the pull-to-threshold ratio from doDrag, e.g. 0.5 when half of the header
        // is revealed.
        mRefreshControl.onPull(scrollValue);
    }

    @Override
    public void onRefreshing(boolean autoRefresh, boolean pullFromTop) {
        //正在刷新中
        if (mRefreshControl != null && pullFromTop) {
            mRefreshControl.refreshing();
            if (autoRefresh) {
                // 滚动到露出下拉刷新控件的位置
                smoothScrollTo(-mRefreshControl.getHeight());
            }
        }else if(getLoadControl()!=null){
            mLoadControl.loading();

            if (autoRefresh) {
                smoothScrollTo(0);
            }
        }
    }



    @Override
    public void onReset() {
        if (mRefreshControl != null) {
            //是刷新触发的复位，要刷新RecyclerView离顶部的偏移
            if (mRefreshControl.isRefreshing()) {
                // The header's own refreshing state is read before reset() clears it, so the
                // scroll view offset is corrected only after a header refresh.
                resetRecyclerScrollOffset();
            }
            mRefreshControl.reset();
        }
        if (getLoadControl()!= null) {
            mLoadControl.reset();
        }
    }

    /**
     * Called from the intercept path when content moves during a refresh; it drops the drag offset
     * to 0 so the content scrolls in place.
     */
    @Override
    public void onContentToStartScrollDuringRefreshing() {
        // 刷新过程中内容开始滚动时，复位拖动偏移
        dragTo(0);
    }

    @Override
    public boolean isRefreshable() {
        // Refreshable as soon as either a header or a footer inside the scroll view exists.
        return mRefreshControl != null || getLoadControl() != null;
    }

    @Override
    public boolean isToPullFromTop() {
        if (mScrollView == null || mScrollView.getChildCount() == 0 || mRefreshControl == null) {
            return false;
        }

        // A top pull may start only while the scroll view is exactly at its top.
        return getScrollView().getScrollY() == 0;
    }

    @Override
    public boolean isToPullFromBottom() {
        if (mScrollView == null || mScrollView.getChildCount() == 0|| getLoadControl() == null) {
            return false;
        }

        try {
            // The bottom is reached when the last child of the content ends inside the visible
            // window: content top 0, last child bottom 1500, scrollY 700 and height 800 give 1500
            // <= 1500.
            ViewGroup childAt = (ViewGroup) mScrollView.getChildAt(0);
            int lastItemIndex = childAt.getChildCount() - 1;
            View childAt1 = childAt.getChildAt(lastItemIndex);
            return childAt.getTop() + childAt1.getBottom() <= getScrollView().getScrollY() + getScrollView().getHeight();
        }catch (Exception e){
            return false;
        }
    }



    /**
     * Scrolls the scroll view back by its offset plus the header size: with scrollY 300 and a 120
     * px header it calls smoothScrollBy(0, -420). A negative y is first clamped to 0, and an
     * offset of 0 adds nothing, since the threshold is then asked with false.
     */
    private void resetRecyclerScrollOffset() {
        int x = mScrollView.getScrollX();
        int y = mScrollView.getScrollY();
        y = Math.max(0, y);

        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                x += getRefreshThreshold(x > 0);
                break;
            case VERTICAL:
                y += getRefreshThreshold(y > 0);
                break;
        }

        mScrollView.smoothScrollBy(-x, -y);
    }


    /**
     * 开始数据刷新
     * 刷新的容错判断
     */
    public void startRefreshing() {
        // Ignored while a refresh or a load is running; the flag is set first so that touch
        // handling treats the view as refreshing.
        if (!isRefreshing()) {
            setRefreshing(true);
            smoothScrollTo(0);
            onRefreshing(true, true);
        }
    }
    /**
     * 开始加载更多
     * 刷新的容错判断
     */
    public void startLoading() {
        if (!isRefreshing()) {
            setRefreshing(true);
            smoothScrollTo(getMeasuredHeight());
            onRefreshing(true, false);
        }
    }

    /**
     * Rest position while refreshing: minus the header size when the view is scrolled above 0
     * (header showing), otherwise 0, which is where a footer refresh rests.
     */
    @Override
    public int getOffsetOfRefreshing() {
        int offset = 0;
        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                int x = getScrollX();
                if (x < 0) {
                    offset = -mRefreshControl.getMeasuredWidth();
                }
                break;
            case VERTICAL:
            default:
                int y = getScrollY();
                if (y < 0) {
                    offset = -mRefreshControl.getMeasuredHeight();
                }
                break;
        }
        return offset;
    }

    protected View getLoadControl() {
        if (mScrollView == null || mScrollView.getChildCount() == 0) {
            return null;
        }
        // Only the scroll view's last child is searched, depth first, and the first LoadControl
        // found wins.
        int count = getScrollView().getChildCount() - 1;

        LoadControl insideLoadControl = getInsideLoadControl(getScrollView().getChildAt(count));

        // Registering only on a change keeps one completion listener per footer; when the footer
        // disappears, the cache becomes null.
        if(mLoadControl != insideLoadControl) {
            setLoadControl(insideLoadControl);
        }
        return mLoadControl;
    }

    private LoadControl getInsideLoadControl(View childView){
        if (childView == null) {
            return null;
        }
        if(childView instanceof LoadControl){
            return (LoadControl) childView;
        }else if(childView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) childView).getChildCount(); i++) {
                LoadControl insideLoadControl = getInsideLoadControl(((ViewGroup)childView).getChildAt(i));
                if(insideLoadControl != null){
                    return insideLoadControl;
                }
            }
            return null;
        }else{
            return null;
        }
    }

    protected int getFooterOrHeaderSize(View view) {
        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                return view.getMeasuredWidth();
            case VERTICAL:
            default:
                return view.getMeasuredHeight();
        }
    }

    @Override
    public int getRefreshThreshold(boolean start) {
        // Bottom pulls get a threshold of 0, so any positive pull distance counts as past it.
        if (start) {
            return getFooterOrHeaderSize(mRefreshControl);
        } else {
            return 0;
        }
    }

    public void setRecyclerView(ScrollView recyclerView) {
        this.mScrollView = recyclerView;
    }
    public ScrollView getScrollView() {
        return mScrollView;
    }
    public void setRefreshControl(RefreshControl refreshControl) {
        mRefreshControl = refreshControl;

        mRefreshControl.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Moves the header so it sits just above the content origin with its own height:
                // laid out at 0..120, it becomes -120..0. The next callback computes the same
                // bounds, so this settles after one extra layout.
                mRefreshControl.layout(left, top-bottom,right,0);
            }
        });
        mRefreshControl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefreshComplete(boolean pullFromTop) {
                PullToRefreshView.this.onRefreshComplete();
            }
        });
    }
    public void setLoadControl(LoadControl loadControl) {
        mLoadControl = loadControl;
        if(mLoadControl != null) {
            mLoadControl.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefreshComplete(boolean pullFromTop) {
                    PullToRefreshView.this.onRefreshComplete();
                }
            });
        }
    }
}
