/*
 * The "colors" prop is read entry by entry as colour ints into a GradientDrawable, which spreads
 * them evenly and replaces the view's background. Each new value of the prop builds a fresh
 * drawable.
 */
package com.lantalio.react.views.lineargradient;

import android.graphics.drawable.GradientDrawable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.view.ReactViewGroup;

/**
 * A view whose background is a top-to-bottom linear gradient through the given colours.
 */
public class QRCTLinearGradientManager extends ViewGroupManager<ReactViewGroup> {
    public static final String REACT_CLASS = "QRCTLinearGradient";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected ReactViewGroup createViewInstance(ThemedReactContext reactContext) {
        return new ReactViewGroup(reactContext);
    }

    @ReactProp(name = "colors")
    public void setColors(ReactViewGroup view, ReadableArray colors) {
        // Null or a single colour clears the background instead, which also removes any earlier
        // gradient.
        if (colors == null || colors.size() < 2) {
            view.setBackground(null);
            return;
        }
        int[] values = new int[colors.size()];
        for (int i = 0; i < values.length; i++) {
            // Each entry must be a number; it is taken as an ARGB int.
            values[i] = colors.getInt(i);
        }
        view.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, values));
    }
}
