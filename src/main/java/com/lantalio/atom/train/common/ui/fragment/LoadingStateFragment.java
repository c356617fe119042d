/*
 * Base fragment that stacks four state views in one FrameLayout and shows exactly one of them by
 * toggling visibility. createView builds the loading, network-failure, no-data and success views
 * through overridable factory methods and starts in the loading state. onActivityCreated then
 * calls the subclass's startRequest, whose outcome is expected to call setViewShown. The failure
 * view's button returns to loading before calling onNetFailClick. The no-data button opens the
 * flight home screen through the dispatcher unless onNoDataClick is overridden.
 */
package com.lantalio.atom.train.common.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.framework.view.stateview.LoadingContainer;
import com.lantalio.framework.view.stateview.LoadingNoDataContainer;
import com.lantalio.framework.view.stateview.NetworkFailedContainer;

/*
 * Shows one of four views depending on the loading state:
 * loading, network failure, success or no data.
 */
public abstract class LoadingStateFragment<Param extends BaseFragmentInfo> extends TrainBaseFragment<Param> {
    /**
     * The values are not consecutive; setViewShown only compares for equality, so any other value
     * hides all four views.
     */
    public static final int STATE_SUCCESS = 1;// 加载完成,成功
    public static final int STATE_NET_FAIL = 2;// 加载完成,失败
    public static final int STATE_LOADING = 5;// 加载中
    public static final int STATE_NO_DATA = 9;// 加载完成,暂无数据
    // 各个状态显示的界面内容
    protected View mLoadingView = null;
    protected View mSuccessView = null;
    protected View mNetFailView = null;
    protected View mNoDataView = null;
    // 加载状态
    private int mState = STATE_LOADING;
    protected FrameLayout mLoadingRootView = null;

    protected View createView(LayoutInflater inflater, ViewGroup container) {
        mLoadingRootView = new FrameLayout(inflater.getContext());
        mLoadingView = createLoadingView(inflater, container);
        mNetFailView = createNetFailView(inflater, container);
        mNoDataView = createNoDataView(inflater, container);
        mSuccessView = createSuccessView(inflater, container);
        // All four views fill the frame. Visibility, not stacking order, decides which one is
        // seen.
        mLoadingRootView.addView(mLoadingView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mLoadingRootView.addView(mNetFailView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mLoadingRootView.addView(mNoDataView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mLoadingRootView.addView(mSuccessView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // setViewShown dereferences all four views, so it must only run after this point, once
        // they are built.
        setViewShown(STATE_LOADING);
        return mLoadingRootView;

    }

    /**
     * 设置当前状态显示的界面
     */
    public void setViewShown(int newState) {
        mState = newState;
        // INVISIBLE rather than GONE keeps the hidden views laid out at full size.
        mLoadingView.setVisibility(newState == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        mSuccessView.setVisibility(newState == STATE_SUCCESS ? View.VISIBLE : View.INVISIBLE);
        mNetFailView.setVisibility(newState == STATE_NET_FAIL ? View.VISIBLE : View.INVISIBLE);
        mNoDataView.setVisibility(newState == STATE_NO_DATA ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onActivityCreated() {
        super.onActivityCreated();
        // The request starts only after super.onActivityCreated and after createView has built the
        // state views.
        startRequest();
    }

    public int getState() {
        return mState;
    }

    protected View createLoadingView(LayoutInflater inflater, ViewGroup container) {
        LoadingContainer loadingContainer = new LoadingContainer(getContext(), null);
        return loadingContainer;
    }

    protected View createNetFailView(LayoutInflater inflater, ViewGroup container) {
        final NetworkFailedContainer netFailView = new NetworkFailedContainer(getContext(), null);
        netFailView.getBtnNetworkFailed().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Showing the loading view first means a retry that fails again can switch
                // straight back to the failure view.
                setViewShown(STATE_LOADING);
                onNetFailClick();
            }
        });
        return netFailView;
    }

    protected abstract void onNetFailClick();

    protected View createNoDataView(LayoutInflater inflater, ViewGroup container) {

        LoadingNoDataContainer noDataContainer = new LoadingNoDataContainer(getContext(), null);
        // Hides the secondary tip and replaces the default text and button label with fixed
        // Chinese strings.
        noDataContainer.findViewById(R.id.pub_fw_tv_no_data_tip).setVisibility(View.GONE);
        noDataContainer.getTvNodata().setText("抱歉，没有符合条件的搜索结果");
        noDataContainer.getButtonNodata().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onNoDataClick();
            }
        });
        noDataContainer.getButtonNodata().setText("去机票频道看看");
        return noDataContainer;
    }

    protected void onNoDataClick() {
        // goto flight
        VDNSDispatcher.open(this, "FLIGHT_HOME");
    }

    protected abstract View createSuccessView(LayoutInflater inflater, ViewGroup container);

    protected abstract void startRequest();
}
