/*
 * Callbacks for a React root view being attached, with its width and core, and for it being shown.
 */
package com.cyvabex.core.base;

import com.facebook.react.ReactRootView;
import com.facebook.react.uimanager.ReactRoot;

public interface YRootViewListener {
    void onViewAttached(int width, ReactRoot reactRoot, YCore core);

    void onViewShown(ReactRootView rootView);
}
