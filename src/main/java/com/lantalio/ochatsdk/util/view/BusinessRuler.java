/*
 * Wraps an existing content view in a full-size frame that also holds a loading view and optional
 * failure views, then shows one of them for each page state. The constructor runs init, which
 * builds the overlays from the factory and then calls setup to move the content into the frame.
 * After that, setState shows the view for the given state and hides the others, touching only the
 * kinds that were enabled.
 */
package com.lantalio.ochatsdk.util.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantalio.tools.ViewUtils;

import java.util.List;

/**
 * 操作页面的对象，（显示加载框，网络加载失败等状态）
 */
public class BusinessRuler {


    /**
     * Each kind enables one failure view; a kind missing from the list is neither added to the
     * frame nor toggled by setState.
     */
    public enum Kind {
        Filter, NetworkFailed, LoginError, NoData, LocationFailed
    }

    public enum State {
        // 成功状态
        STATE_SUCCESS(1),

        // 过滤数据失败
        STATE_FILTER_FAIL(2),

        // 网络获取数据失败
        STATE_NET_FAIL(3),

        // 加载中
        STATE_LOADING(5),

        // 登录失败
        STATE_LOGIN_ERROR(7),

        STATE_LOCATION_ERROR(8),

        STATE_NO_DATA(9),
        ;

        private int stateCode = 0;

        State(int stateCode) {
            this.stateCode = stateCode;
        }

    }



    private View mContentContainer;

    private Context mContext;

    // 加载中
    private View mLoadingContainer;

    // 网络访问失败
    private View mNetworkFailedContainer;

    // 过滤器筛选失败
    private View mFilterFailedContainer;

    //登录失败
    private View mLoginErrorContainer;

    private View mLocationErrorContainer;

    private View mNoDataContainer;

    private State mState;

    private List<Kind> mKinds;

    private IBusinessViewFactory mViewFactory;

    /**
     * The content view must already be attached to a parent when this runs, because init goes
     * straight into setup, which removes it from that parent.
     */
    public BusinessRuler(Context context, View contentContainer, IBusinessViewFactory viewFactory, IBusinessKind businessKind) {
        mContext = context;
        mContentContainer = contentContainer;
        mViewFactory = viewFactory;
        mKinds = businessKind.kinds();

        init();
    }

    public void init() {
        mLoadingContainer = mViewFactory.createLoadingContainer(mContext);

        mNetworkFailedContainer = mViewFactory.createNetworkFailedContainer(mContext);

        mFilterFailedContainer = mViewFactory.createFilterFailedContainer(mContext);

        mLoginErrorContainer = mViewFactory.createLoginErrorContainer(mContext);

        mLocationErrorContainer = mViewFactory.createLocationErrorContainer(mContext);

        mNoDataContainer = mViewFactory.createNoDataContainer(mContext);

        setup();
    }

    /**
     * 把网络加载错误，错误提示过滤器条件等，添加到加载页面称为一个容器
     */
    private void setup() {
        // mContentContainer must already have a ViewGroup parent; the new frame takes its place
        // and reuses its layout params.
        ViewGroup parent = (ViewGroup) mContentContainer.getParent();
        ViewGroup.LayoutParams layoutParams = mContentContainer.getLayoutParams();

        parent.removeView(mContentContainer);

        FrameLayout container = new FrameLayout(mContext);
        // Every child gets match-parent params, so each overlay covers the whole area the frame
        // takes over from the content.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The loading view is added whatever the kinds are, which is why setState toggles it
        // without checking them.
        container.addView(mLoadingContainer, lp);
        // The index check keeps a view from being added twice when the factory returns one
        // instance for several kinds, since addView fails for a child that already has a parent.
        if (mKinds.contains(Kind.NetworkFailed) && container.indexOfChild(mNetworkFailedContainer) == -1) {
            container.addView(mNetworkFailedContainer, lp);
        }
        if (mKinds.contains(Kind.Filter) && container.indexOfChild(mFilterFailedContainer) == -1) {
            container.addView(mFilterFailedContainer, lp);
        }
        if (mKinds.contains(Kind.LoginError) && container.indexOfChild(mLoginErrorContainer) == -1) {
            container.addView(mLoginErrorContainer, lp);
        }
        if (mKinds.contains(Kind.LocationFailed) && container.indexOfChild(mLocationErrorContainer) == -1) {
            container.addView(mLocationErrorContainer, lp);
        }
        // The IM factory lists NoData but makes no view for it; a null view is not added.
        if (mKinds.contains(Kind.NoData) && mNoDataContainer != null && container.indexOfChild(mNoDataContainer) == -1) {
            container.addView(mNoDataContainer, lp);
        }
        // The content is added last, so it draws above the overlays in the frame.
        container.addView(mContentContainer, lp);
        // The frame takes the content's original layout params, so it fills the slot the content
        // held.
        parent.addView(container, layoutParams);

    }

    public void setState(State state) {
        // Only the view for the given state stays visible; for example, STATE_NET_FAIL hides the
        // content and the loading view and shows the network view if NetworkFailed is enabled.
        ViewUtils.setOrGone(mContentContainer, state == State.STATE_SUCCESS);

        ViewUtils.setOrGone(mLoadingContainer, state == State.STATE_LOADING);

        if (mKinds.contains(Kind.NetworkFailed)) {
            ViewUtils.setOrGone(mNetworkFailedContainer, state == State.STATE_NET_FAIL);
        }

        if (mKinds.contains(Kind.Filter)) {
            ViewUtils.setOrGone(mFilterFailedContainer, state == State.STATE_FILTER_FAIL);
        }

        if (mKinds.contains(Kind.LoginError)) {
            ViewUtils.setOrGone(mLoginErrorContainer, state == State.STATE_LOGIN_ERROR);
        }

        if (mKinds.contains(Kind.LocationFailed)) {
            ViewUtils.setOrGone(mLocationErrorContainer, state == State.STATE_LOCATION_ERROR);
        }
        if (mKinds.contains(Kind.NoData)) {
            ViewUtils.setOrGone(mNoDataContainer, state == State.STATE_NO_DATA);
        }
    }
}
