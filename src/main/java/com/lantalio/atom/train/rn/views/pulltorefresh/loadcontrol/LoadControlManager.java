/*
 * Exposes LoadControl to React Native as TRNLoadControl: each prop setter copies a JS value onto
 * the view, and the loadComplete prop ends a load by calling the view's listener.
 */
package com.lantalio.atom.train.rn.views.pulltorefresh.loadcontrol;

import androidx.annotation.Nullable;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.image.ImageLoadEvent;

import java.util.Map;

/**
 * Describe: 上拉加载更多
 */
public class LoadControlManager extends ViewGroupManager<LoadControl> {
    public static final String REACT_CLASS = "TRNLoadControl";

    @Override
    protected LoadControl createViewInstance(ThemedReactContext reactContext) {
        return new LoadControl(reactContext);
    }

    /**
     * noMore decides what reset shows and whether loading sends an event or completes at once.
     */
    @ReactProp(name = "noMore")
    public void setNoMore(LoadControl loadControl, boolean noMore) {
        loadControl.setNoMore(noMore);
    }

    @ReactProp(name = "noticeContent")
    public void setNoticeContent(LoadControl loadControl, String noticeContent) {
        loadControl.setNoticeContent(noticeContent);
    }

    @ReactProp(name = "loadingContent")
    public void setLoadingContent(LoadControl loadControl, String loadingContent) {
        loadControl.setLoadingContent(loadingContent);
    }

    @ReactProp(name = "loadingIcon")
    public void setLoadingIcon(LoadControl loadControl, String loadingIcon) {
        loadControl.setLoadingIcon(loadingIcon);
    }

    @ReactProp(name = "noMoreContent")
    public void setNoMoreContent(LoadControl loadControl, String noMoreContent) {
        loadControl.setNoMoreContent(noMoreContent);
    }

    /**
     * The view forwards the boolean to its listener each time React applies this prop.
     */
    @ReactProp(name = "loadComplete")
    public void setLoadComplete(LoadControl loadControl, boolean loadSuccess) {
        loadControl.setLoadComplete(loadSuccess);
    }

    /**
     * Maps the name ImageLoadEvent gives for ON_LOAD to the JS prop onLoad; events a view
     * dispatches reach JS only under names registered here.
     */
    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.builder()
                .put(ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_LOAD), MapBuilder.of("registrationName", "onLoad"))
                .build();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
