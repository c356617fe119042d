/*
 * A vertical pull-to-refresh scroll view whose header is a PullToUcLayout. As the user pulls, the
 * header reports whether the pull is inside the second-floor range, and that flag is kept in
 * reachSecondFloor. When a refresh fires, the flag and secondFloorEnabled decide whether the
 * listener gets pullToAdSecondFloor or pullToRefresh. Callers end a refresh with completeRefresh
 * or completeRefreshDelayed, each of which puts the header in its complete state before
 * onRefreshComplete runs. onReset then restores the header's visibility and zeroes its margins.
 */
package com.lantalio.atom.uc.access.view.pullToAdView;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.lantalio.atom.uc.access.model.response.UCMyMainCardResult;
import com.lantalio.atom.uc.access.view.pullToUcView.PullToUcLayout;

/**
 * 下拉刷新广告视图
 */
public class PullToADScrollView extends PullToRefreshScrollView {

    /**
     * Written only by the header callbacks and read when a refresh fires, so it reflects the last
     * range the header reported.
     */
    private boolean reachSecondFloor = false;

    // On unless a caller turns it off, so the second floor opens as it always did.
    private boolean secondFloorEnabled = true;

    /**
     * May be null; every call through it is guarded, so events are simply dropped until a listener
     * is set.
     */
    private OnPullToFreshListener pullToRefreshListener;

    public PullToADScrollView(final Context context) {
        this(context, null);
    }

    public PullToADScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToADScrollView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        /** 刷新事件监听 */
        this.setOnRefreshListener(new OnRefreshListener<CustomScrollView>() {
            @Override
            public final void onRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
                // Both conditions must hold. A pull past the second-floor range while
                // setPullToSecondFloor(false) is in effect still ends in pullToRefresh.
                if (reachSecondFloor && secondFloorEnabled) {
                    if (pullToRefreshListener != null)
                        pullToRefreshListener.pullToAdSecondFloor();
                } else {
                    if (pullToRefreshListener != null)
                        pullToRefreshListener.pullToRefresh();
            }
        }
        });
        /** 头部刷新布局事件监听 */
        ((PullToUcLayout) getHeaderLayout()).setToSecondFloorListener(new PullToUcLayout.OnToSecondFloorListener() {
            // These callbacks only flip reachSecondFloor, so the flag changes as the pull moves in
            // and out of the header's second-floor range.
            @Override
            public final void reachSecondFloorRange() {
                reachSecondFloor = true;
            }

            @Override
            public final void noReachSecondFloorRange() {
                reachSecondFloor = false;
            }

            @Override
            public final void onPullImpl(float ratio) {
                // The header's ratio is passed on unchanged.
                if (pullToRefreshListener != null) {
                    pullToRefreshListener.onPullImpl(ratio);
                }
            }
        });

    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        // Only the end side keeps the library layout; every getHeaderLayout cast in this class
        // relies on the header being PullToUcLayout.
        if (mode == PullToRefreshBase.Mode.PULL_FROM_END)
            return super.createLoadingLayout(context, mode, attrs);
        else
            return new PullToUcLayout(context, mode, attrs);
    }

    @Override
    protected void setHeaderScroll(int y) {
        super.setHeaderScroll(y);
        // The header is shown again only once the scroll is back at 0 and the header is INVISIBLE;
        // a GONE header is left as it is.
        if (0 == y && View.INVISIBLE == getHeaderLayout().getVisibility()) {
            getHeaderLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read only when a refresh fires, so a change applies from the next triggered refresh onward.
     */
    public void setPullToSecondFloor(boolean enabled) {
        secondFloorEnabled = enabled;
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        // super runs first, then the header starts its loading-circle animation.
        super.onRefreshing(doScroll);
        ((PullToUcLayout) getHeaderLayout()).setLoadingCircleAnim();
    }

    @Override
    protected void onReset() {
        super.onReset();
        ((PullToUcLayout) getHeaderLayout()).restoreVisibility();

        // The cast assumes the header sits in a LinearLayout. Margins are cleared and a layout
        // requested so the header returns to its resting position.
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) getHeaderLayout().getLayoutParams();
        mLayoutParams.setMargins(0, 0, 0, 0);
        getHeaderLayout().setLayoutParams(mLayoutParams);
        getHeaderLayout().requestLayout();
    }

    public void setPullToRefreshListener(OnPullToFreshListener pullToRefreshListener) {
        this.pullToRefreshListener = pullToRefreshListener;
    }

    /**
     * 结束当前刷新
     */
    public final void completeRefresh() {
        ((PullToUcLayout) getHeaderLayout()).setLoadingHeaderComplete(false);
        // The header is given false (no delay) and the refresh ends at once.
        onRefreshComplete();
    }

    /**
     * 延迟一段时间结束刷新
     */
    public final void completeRefreshDelayed() {
        ((PullToUcLayout) getHeaderLayout()).setLoadingHeaderComplete(true);

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Runs 1000 ms later, after the header has been switched to its delayed-complete
                // state.
                onRefreshComplete();
            }
        }, 1000);
    }

    /**
     * 刷新头部布局
     *
     * @param bean bean
     */
    public final void updateHeader(UCMyMainCardResult.DownBean bean) {
        ((PullToUcLayout) getHeaderLayout()).applyAd(bean);
        // Forces a redraw so the newly applied ad content shows.
        getHeaderLayout().invalidate();
    }

    /**
     * Callbacks this view sends to its owner: one of the two refresh outcomes on each refresh,
     * plus a stream of pull ratios during the pull.
     */
    public interface OnPullToFreshListener {

        /**
         * 触发下拉刷新
         */
        void pullToRefresh();

        /**
         * 触发二楼
         */
        void pullToAdSecondFloor();


        /**
         * 头部下拉实时比率
         *
         * @param ratio ratio
         */
        void onPullImpl(float ratio);
    }


}
