/*
 * Extends the vertical pull-to-refresh scroll view so that its header, a PullToUcLayout, tells a
 * normal refresh pull apart from a deeper pull into a second floor. The header reports through
 * OnToSecondFloorListener whether the pull is past the second-floor range, and stores that in
 * reachedSecondFloor. When the base fires onRefresh, that flag and pullToSecondFloor choose
 * between pullToRefresh and pullToAdSecondFloor on the caller's OnPullToFreshListener. Callers end
 * a refresh with completeRefreshSucceeded or completeRefreshFailed, and onReset then restores the
 * header's visibility and margins. Every header cast depends on createLoadingLayout having built a
 * PullToUcLayout for the start mode.
 */
package com.lantalio.atom.uc.access.view.pullToUcView;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.lantalio.atom.uc.access.model.response.UCMyMainCardResult;

/**
 * 支持下拉刷新和下拉进入二楼的 scrollview
 */
public class PullToUcScrollView extends PullToRefreshScrollView {
    // scrollview 的listener
    private OnPullToFreshListener pullListener;
    // 已经超过一级界面下拉一级触发的距离
    private boolean reachedSecondFloor = false;
    // 是否启用二级下拉
    private boolean pullToSecondFloor = true;

    public PullToUcScrollView(final Context context) {
        this(context, null);
    }

    public PullToUcScrollView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToUcScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnRefreshListener(new OnRefreshListener<CustomScrollView>() {

            @Override
            public final void onRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
                // The second floor opens only when the pull is in range and the feature is
                // enabled, so with pullToSecondFloor false every release refreshes. With no
                // listener set, the release calls nothing.
                if (!reachedSecondFloor || !pullToSecondFloor) {
                    if (null != pullListener) {
                        pullListener.pullToRefresh();
                    }
                }else {
                    if (null != pullListener) {
                        pullListener.pullToAdSecondFloor();
                    }
                }
            }
        });
        ((PullToUcLayout) getHeaderLayout()).setToSecondFloorListener(new PullToUcLayout.
                OnToSecondFloorListener() {
            @Override
            public final void reachSecondFloorRange() {
                // The value in effect when the pull is released is the one onRefresh reads.
                reachedSecondFloor = true;
            }

            @Override
            public final void noReachSecondFloorRange() {
                reachedSecondFloor = false;
            }

            @Override
            public final void onPullImpl(float percentOfHeight) {
                if (null != pullListener) {
                    pullListener.onPullImpl(percentOfHeight);
                }
            }
        });
    }

    @Override
    protected LoadingLayout createLoadingLayout(final Context context, final Mode mode, final TypedArray attrs) {
        // The footer keeps the library's default layout, and only the header is a PullToUcLayout,
        // which is what the header casts in this class rely on.
        if (mode == Mode.PULL_FROM_END) {
            return super.createLoadingLayout(context, mode, attrs);
        }
        return new PullToUcLayout(context, mode, attrs);
    }

    @Override
    protected void setHeaderScroll(int value) {
        super.setHeaderScroll(value);
        // Once the header scroll returns to 0, a header left invisible is shown again so the next
        // pull displays it.
        if (value == 0 && View.INVISIBLE == getHeaderLayout().getVisibility()) {
            getHeaderLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * When false, even deep pulls call pullToRefresh instead of pullToAdSecondFloor.
     */
    public void setPullToSecondFloor(boolean pullToSecondFloor) {
        this.pullToSecondFloor = pullToSecondFloor;
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        super.onRefreshing(doScroll);
        ((PullToUcLayout) getHeaderLayout()).setLoadingCircleAnim();
    }

    @Override
    protected void onReset() {
        super.onReset();
        ((PullToUcLayout) getHeaderLayout()).restoreVisibility();
        // The cast assumes the header sits in a LinearLayout. Its margins are cleared so that
        // offsets from the last pull do not carry into the next one.
        LinearLayout.LayoutParams wrapLp = (LinearLayout.LayoutParams) getHeaderLayout().getLayoutParams();
        wrapLp.setMargins(0, 0, 0, 0);
        getHeaderLayout().setLayoutParams(wrapLp);
        getHeaderLayout().requestLayout();
    }

    // 设置pulllistener
    public void setPullToRefreshListener(OnPullToFreshListener listener) {
        this.pullListener = listener;
    }

    public final void completeRefreshSucceeded() {
        ((PullToUcLayout) getHeaderLayout()).setLoadingHeaderComplete(false);
        // On success, the header is marked complete with false and the refresh ends at once.
        onRefreshComplete();
    }

    public final void completeRefreshFailed() {
        ((PullToUcLayout) getHeaderLayout()).setLoadingHeaderComplete(true);
        // On failure, the header shows the state passed as true, and the refresh ends 1000ms later
        // so that state stays visible. new Handler() binds to the calling thread's Looper, so this
        // must be called on a thread that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                onRefreshComplete();
            }
        }, 1000);
    }

    public final void applyAd(UCMyMainCardResult.DownBean downBean) {
        ((PullToUcLayout) getHeaderLayout()).applyAd(downBean);
        // Invalidates the header so it redraws with the applied ad content.
        getHeaderLayout().invalidate();
    }

    /**
     * 设置监听scrollview的接口
     */
    public interface OnPullToFreshListener {

        void pullToRefresh();

        void onPullImpl(float percentOfHeight);

        void pullToAdSecondFloor();
    }
}
