package com.lantalio.react.views.recyclerview.loadcontrol;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.views.view.ReactViewGroup;

/**
 * The load-more footer of lists in this app's pages: a container for the footer's content.
 */
public class LoadControlManager extends ViewGroupManager<ReactViewGroup> {
    public static final String NAME = "QRCTLoadControl";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected ReactViewGroup createViewInstance(ThemedReactContext reactContext) {
        return new ReactViewGroup(reactContext);
    }
}
