package com.lantalio.react.views.cameraview;

import android.view.SurfaceView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * The camera preview view for this app's pages: a surface that a camera draws into.
 */
public class ReactCameraViewManager extends SimpleViewManager<SurfaceView> {
    public static final String REACT_CLASS = "QRCTCameraView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected SurfaceView createViewInstance(ThemedReactContext reactContext) {
        return new SurfaceView(reactContext);
    }
}
