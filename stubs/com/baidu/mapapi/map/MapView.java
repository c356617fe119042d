/*
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map), which no registry serves. A map
 * renderer is not rebuilt: this is a plain FrameLayout of one colour that stands where the SDK
 * draws the map. qunar.sdk.mapapi.QunarMapView lays the app's markers and lines over it.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private static final int MAP_COLOR = 0xFFE8E4D8;

    public MapView(Context context) {
        this(context, new BaiduMapOptions());
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        setBackgroundColor(MAP_COLOR);
    }

    // No map is drawn, so there is no style to change and nothing to pause or free.

    public void setMapCustomStylePath(String path) {
    }

    public void setMapCustomStyleEnable(boolean enable) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
