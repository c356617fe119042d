package com.lantalio.react.views.textinput;

import com.facebook.react.views.textinput.ReactTextInputManager;

/**
 * The text input of this app's pages. It keeps React Native's name, so that QMainReactPackage,
 * registered after the core package, puts it in place of the core text input.
 */
public class QReactTextInputManager extends ReactTextInputManager {
}
