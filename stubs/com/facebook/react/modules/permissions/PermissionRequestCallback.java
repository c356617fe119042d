/*
 * Stand-in for the React Native fork's PermissionRequestCallback, which the served React Native
 * 0.61.5 lacks: a permission listener that carries the JS callbacks of one permission request,
 * its request code and the kind of request, for its subclass to answer in
 * onRequestPermissionsResult.
 */
package com.facebook.react.modules.permissions;

import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.core.PermissionListener;

public abstract class PermissionRequestCallback implements PermissionListener {

    private final Callback mSuccessCallback;
    private final Callback mErrorCallback;
    private final int mRequestCode;
    private final int mRequestType;

    public PermissionRequestCallback(Callback successCallback, Callback errorCallback, int requestCode,
            int requestType) {
        mSuccessCallback = successCallback;
        mErrorCallback = errorCallback;
        mRequestCode = requestCode;
        mRequestType = requestType;
    }

    public Callback getSuccessCallback() {
        return mSuccessCallback;
    }

    public Callback getErrorCallback() {
        return mErrorCallback;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public int getRequestType() {
        return mRequestType;
    }
}
