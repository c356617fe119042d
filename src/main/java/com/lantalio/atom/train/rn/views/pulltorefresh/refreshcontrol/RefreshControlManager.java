/*
 * Exposes RefreshControl to React Native as TRNRefreshControl: prop setters copy JS texts and
 * icons onto the view, the refreshComplete prop ends a refresh, and the event map lets the view's
 * topRefresh event reach JS as onRefresh.
 */
package com.lantalio.atom.train.rn.views.pulltorefresh.refreshcontrol;

import androidx.annotation.Nullable;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/**
 * Describe: 下拉刷新
 */
public class RefreshControlManager extends ViewGroupManager<RefreshControl> {
    public static final String REACT_CLASS = "TRNRefreshControl";

    @Override
    protected RefreshControl createViewInstance(ThemedReactContext reactContext) {
        return new RefreshControl(reactContext);
    }

    /**
     * JS prop names differ from the view's setters: pullStartContent is the text shown while the
     * pull is short of full.
     */
    @ReactProp(name = "pullStartContent")
    public void setPullToRefreshContent(RefreshControl refreshControl, String pullToRefreshContent) {
        refreshControl.setPullToRefreshContent(pullToRefreshContent);
    }

    /**
     * pullContinueContent is the text shown once the pull reaches full, asking the user to
     * release.
     */
    @ReactProp(name = "pullContinueContent")
    public void setReleaseToRefreshContent(RefreshControl refreshControl, String releaseToRefreshContent) {
        refreshControl.setReleaseToRefreshContent(releaseToRefreshContent);
    }

    @ReactProp(name = "refreshingContent")
    public void setRefreshingContent(RefreshControl refreshControl, String refreshingContent) {
        refreshControl.setRefreshingContent(refreshingContent);
    }

    /**
     * successContent and failContent also decide timing: when the one for the result is null or
     * empty, the listener is told at once with no result shown.
     */
    @ReactProp(name = "successContent")
    public void setRefreshSuccessContent(RefreshControl refreshControl, String refreshSuccessContent) {
        refreshControl.setRefreshSuccessContent(refreshSuccessContent);
    }

    @ReactProp(name = "failContent")
    public void setRefreshFailContent(RefreshControl refreshControl, String refreshFailContent) {
        refreshControl.setRefreshFailContent(refreshFailContent);
    }

    @ReactProp(name = "pullIcon")
    public void setPullIcon(RefreshControl refreshControl, String pullIcon) {
        refreshControl.setPullIcon(pullIcon);
    }

    @ReactProp(name = "refreshingIcon")
    public void setRefreshIcon(RefreshControl refreshControl, String refreshingIcon) {
        refreshControl.setRefreshingIcon(refreshingIcon);
    }

    @ReactProp(name = "successIcon")
    public void setSuccessIcon(RefreshControl refreshControl, String successIcon) {
        refreshControl.setSuccessIcon(successIcon);
    }

    @ReactProp(name = "failIcon")
    public void setFailIcon(RefreshControl refreshControl, String failIcon) {
        refreshControl.setFailIcon(failIcon);
    }

    /**
     * Each time React applies this prop the view runs refreshComplete with the value, showing the
     * result and then calling its listener.
     */
    @ReactProp(name = "refreshComplete")
    public void setRefreshComplete(RefreshControl refreshControl, boolean refreshSuccess) {
        refreshControl.setRefreshComplete(refreshSuccess);
    }

    /**
     * Only topRefresh is registered, the name ListRefreshEvent uses, tied to the JS handler
     * onRefresh.
     */
    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {

        // 向JS层传递事件必须在Manager中添加相关事件名称
        return MapBuilder.builder()
                .put("topRefresh", MapBuilder.of("registrationName", "onRefresh"))
                .build();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
