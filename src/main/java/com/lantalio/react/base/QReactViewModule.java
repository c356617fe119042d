package com.lantalio.react.base;

import android.os.Bundle;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.WritableMap;

/**
 * One React Native page: the root view it is drawn in and its arguments ("hybridid", "module",
 * "qJsonInitProps" and the "initProps" Bundle with "pageName" and "sceneConfigs").
 */
public class QReactViewModule {

    public static final String STATE_INIT = "init";
    public static final String STATE_RUNNING = "running";
    public static final String STATE_UNMOUNTED = "unmounted";

    private final Bundle mBundle;
    private final ReactRootView mReactRootView;
    private int mTag;
    private boolean mUnmounted;
    private WritableMap mReceiveData;

    public QReactViewModule(Bundle bundle, ReactRootView reactRootView) {
        mBundle = bundle == null ? new Bundle() : bundle;
        mReactRootView = reactRootView;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public ReactRootView getReactRootView() {
        return mReactRootView;
    }

    public String getHybridId() {
        return mBundle.getString("hybridid");
    }

    public String getModuleName() {
        return mBundle.getString("module");
    }

    /** The transition that the page was opened with: its "sceneConfigs" name. */
    public String getAnimationType() {
        Bundle initProps = mBundle.getBundle("initProps");
        String type = initProps == null ? null : initProps.getString("sceneConfigs");
        return type == null ? mBundle.getString("sceneConfigs") : type;
    }

    /** A page that opened with no transition can't be swiped back either. */
    public boolean isEnableSwipe() {
        return !"NoAnimation".equals(getAnimationType());
    }

    /** The root view's tag once the page is attached; sent to JS as the page's index. */
    public int getTag() {
        return mTag;
    }

    public void setTag(int tag) {
        mTag = tag;
    }

    public String getState() {
        if (mUnmounted) {
            return STATE_UNMOUNTED;
        }
        return mReactRootView != null && mReactRootView.getReactInstanceManager() != null
                ? STATE_RUNNING : STATE_INIT;
    }

    /** True while no React application has been started in the root view. */
    public boolean isInitState() {
        return STATE_INIT.equals(getState());
    }

    /** The data that the page opened on top of this one handed back, for JS to receive. */
    public void setReceiveDate(WritableMap receiveData) {
        mReceiveData = receiveData;
    }

    public WritableMap getReceiveData() {
        return mReceiveData;
    }

    public void unmountRootView() {
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
        mUnmounted = true;
    }
}
