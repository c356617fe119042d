/*
 * Exposes a native Android VideoView to JavaScript as the component QRCTVideo. React Native calls
 * createViewInstance for each mounted component, and each call builds a new VideoView on that
 * component's themed context.
 */
package com.lantalio.react.modules.video;

import android.widget.VideoView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * The video player view for this app's pages.
 */
public class ReactVideoViewManager extends SimpleViewManager<VideoView> {
    public static final String REACT_CLASS = "QRCTVideo";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected VideoView createViewInstance(ThemedReactContext reactContext) {
        return new VideoView(reactContext);
    }
}
