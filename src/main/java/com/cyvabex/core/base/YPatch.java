/*
 * Hooks the app gives to change how a React instance core starts; boolean queries sit beside the
 * custom converter and cookie handler, so a caller can ask whether the app supplies one.
 */
package com.cyvabex.core.base;

import android.os.Bundle;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.network.ForwardingCookieHandler;

/**
 * The app's changes to how a React instance core starts.
 */
public interface YPatch {
    /**
     * Turns a launch Bundle into the React root's initial props.
     */
    WritableMap convertInitialProps(Bundle bundle);

    boolean hasCustomizeInitialPropsConverter();

    boolean shouleInterceptMeasuredRootViewToInstanceWhenReactContextSetup();

    boolean hasCustomizeForwardingCookieHandler();

    ForwardingCookieHandler getCustomizeForwardingCookieHandler(ReactContext reactContext);

    boolean shouldInterceptFrescoInitOperation();
}
