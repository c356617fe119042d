/*
 * Stand-in for the React Native fork's YNativeViewCreateConsumer, which the served React Native
 * 0.61.5 lacks: a listener told when the UI manager creates a native view or updates its props.
 */
package com.facebook.react.uimanager;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

public interface YNativeViewCreateConsumer {

    void onCreateView(Context context, int reactTag, String viewName, @Nullable ReactStylesDiffMap props, View nativeView);

    void onUpdateProperties(Context context, int reactTag, String viewName, @Nullable ReactStylesDiffMap props, View nativeView);
}
