/*
 * Gives React Native a call that dismisses the soft keyboard for the current activity's window.
 */
package com.lantalio.react.modules.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

/**
 * 键盘相关Module
 *
 */
@ReactModule(name = KeyboardModule.NAME)
public class KeyboardModule extends ReactContextBaseJavaModule {
    public static final String NAME = "QKeyboardModule";

    public KeyboardModule(ReactApplicationContext context) {
        super(context);
    }

    @ReactMethod
    public void hideKeyboard() {
        // Without an activity there is no window to hide the keyboard from, so the call does
        // nothing.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard is hidden no matter which view in
        // the window has focus; flag 0 adds no extra conditions.
        inputManager.hideSoftInputFromWindow(getCurrentActivity().getWindow().getDecorView()
                .getWindowToken(), 0);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
