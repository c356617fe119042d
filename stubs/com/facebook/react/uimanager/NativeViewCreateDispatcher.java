/*
 * Stand-in for the React Native fork's NativeViewCreateDispatcher, which the served React Native
 * 0.61.5 lacks: holds the consumer that the fork's UI manager told of each native view it created
 * or updated. The served UI manager doesn't call it, so the consumer hears of no views.
 */
package com.facebook.react.uimanager;

import androidx.annotation.Nullable;

public class NativeViewCreateDispatcher {

    private static final NativeViewCreateDispatcher INSTANCE = new NativeViewCreateDispatcher();

    private volatile YNativeViewCreateConsumer mConsumer;

    private NativeViewCreateDispatcher() {
    }

    public static NativeViewCreateDispatcher getInstance() {
        return INSTANCE;
    }

    public void setViewCreateConsumer(@Nullable YNativeViewCreateConsumer consumer) {
        mConsumer = consumer;
    }
}
