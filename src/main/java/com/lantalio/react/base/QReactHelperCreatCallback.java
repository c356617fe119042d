package com.lantalio.react.base;

import com.facebook.react.ReactRootView;

/**
 * Told by QReactHelper.doCreate how creating a React Native page goes.
 */
public interface QReactHelperCreatCallback {

    void onCreateStarted();

    void onReactRootViewAttached(ReactRootView rootView);

    void onReactRootViewShown(ReactRootView rootView);

    void onError(String errorMessage);
}
