package com.lantalio.react.base.stack.container;

import com.lantalio.react.base.stack.QReactFrameBaseActivity;

/**
 * Slot 10 of the React Native screen pool that QActivityStackManager hands out by class.
 */
public class QReactNativeActivity10 extends QReactFrameBaseActivity {
}
