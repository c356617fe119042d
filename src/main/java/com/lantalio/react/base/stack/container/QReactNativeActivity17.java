package com.lantalio.react.base.stack.container;

import com.lantalio.react.base.stack.QReactFrameBaseActivity;

/**
 * Slot 17 of the React Native screen pool that QActivityStackManager hands out by class.
 */
public class QReactNativeActivity17 extends QReactFrameBaseActivity {
}
