/*
 * Exposes PullToRefreshView to React Native as TRNPullToRefreshView, creating one per instance and
 * passing child add, get and remove calls straight to it. The manualRefreshing and manualLoading
 * props start a refresh or a load when set to true.
 */
package com.lantalio.atom.train.rn.views.pulltorefresh;

import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class PullToRefreshViewManager extends ViewGroupManager<PullToRefreshView> {

    private static final String REACT_CLASS = "TRNPullToRefreshView";

    @Override
    protected PullToRefreshView createViewInstance(ThemedReactContext reactContext) {

        return new PullToRefreshView(reactContext);
    }

    @Override
    public void addView(PullToRefreshView parent, View child, int index) {
        // Routing through the view's own addView is what registers RefreshControl and ScrollView
        // children.
        parent.addView(child, index);
    }

    @Override
    public View getChildAt(PullToRefreshView parent, int index) {
        return parent.getChildAt(index);
    }

    @Override
    public int getChildCount(PullToRefreshView parent) {
        return parent.getChildCount();
    }

    @Override
    public void removeViewAt(PullToRefreshView parent, int index) {
        parent.removeViewAt(index);
    }

    @Override
    public void removeView(PullToRefreshView parent, View view) {
        parent.removeView(view);
    }

    @ReactProp(name = "scrollableDuringRefreshing")
    public void setScrollableDuringRefreshing(PullToRefreshView refreshableView, boolean scrollableDuringRefreshing) {
        refreshableView.setScrollableDuringRefreshing(scrollableDuringRefreshing);
    }

    @ReactProp(name = "manualRefreshing")
    public void setRefreshing(PullToRefreshView refreshableView, boolean refreshing) {
        // A false value does nothing; a refresh ends only through a control's completion listener
        // calling onRefreshComplete.
        if (refreshing) {
            refreshableView.startRefreshing();
        }
    }

    @ReactProp(name = "manualLoading")
    public void setLoading(PullToRefreshView refreshableView, boolean loading) {
        if (loading) {
            refreshableView.startLoading();
        }
    }
    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
