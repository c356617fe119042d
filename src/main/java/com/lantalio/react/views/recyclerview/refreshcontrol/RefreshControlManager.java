package com.lantalio.react.views.recyclerview.refreshcontrol;

import com.facebook.react.views.swiperefresh.SwipeRefreshLayoutManager;

/**
 * The pull-to-refresh control of lists in this app's pages: React Native's swipe-refresh layout
 * under its own name.
 */
public class RefreshControlManager extends SwipeRefreshLayoutManager {
    public static final String NAME = "QRCTRefreshControl";

    @Override
    public String getName() {
        return NAME;
    }
}
