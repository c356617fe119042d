package com.lantalio.react.views.switchview;

import com.facebook.react.views.switchview.ReactSwitchManager;

/**
 * The switch of this app's pages. It keeps React Native's name, so that QMainReactPackage,
 * registered after the core package, puts it in place of the core switch.
 */
public class QReactSwitchManager extends ReactSwitchManager {
}
