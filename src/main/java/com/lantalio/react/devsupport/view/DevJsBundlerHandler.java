package com.lantalio.react.devsupport.view;

/**
 * The screen that holds the bundle-source views (DevJsBundleLoadWayActivity): told when a hybrid
 * id was added, a row picked, or the setting view left.
 */
public interface DevJsBundlerHandler {
    void onAddHybridId();

    void onItemHybridIdClick(int position);

    void onBackFromView();
}
