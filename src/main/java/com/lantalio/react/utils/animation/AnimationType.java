package com.lantalio.react.utils.animation;

/**
 * The app's choice of page transition animations, handed to QRNConfigure.
 */
public interface AnimationType {

    /** The enter and exit animations for a page's sceneConfigs name, or null for the default. */
    QAnimationUtil.AnimateItem getAnimateItem(String sceneConfigs);
}
