/*
 * Registers a plain Android ProgressBar with React under the name QLoadingView, adding no props of
 * its own beyond those the base manager handles.
 */
package com.lantalio.react.atom.view.qloading;

import android.widget.ProgressBar;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * The loading spinner of React Native pages.
 */
public class QLoadingViewManager extends SimpleViewManager<ProgressBar> {
    public static final String REACT_CLASS = "QLoadingView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected ProgressBar createViewInstance(ThemedReactContext reactContext) {
        return new ProgressBar(reactContext);
    }
}
