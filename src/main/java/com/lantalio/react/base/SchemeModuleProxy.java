package com.lantalio.react.base;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

/**
 * Opens a scheme url that a React Native page sends, and calls back with the result.
 */
public interface SchemeModuleProxy {

    void sendScheme(ReactApplicationContext context, @Nullable Activity activity, String url,
            ReadableMap readableMap, Callback callback);
}
