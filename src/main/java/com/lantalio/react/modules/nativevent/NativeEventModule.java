/*
 * Lets JavaScript send named events with parameter maps to native code, forwarding each one
 * unchanged to the QNativeEventManager singleton.
 */
package com.lantalio.react.modules.nativevent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

/**
 * QRN和Native事件通信实现类
 *
 */
@ReactModule(name = NativeEventModule.NAME)
public class NativeEventModule extends ReactContextBaseJavaModule {
    public static final String NAME = "QRCTNativeCallbackManager";

    public NativeEventModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void sendNativeEvents(String eventName, ReadableMap params) {
        // This method does no checking of its own, so null names or params reach the manager as
        // they are.
        QNativeEventManager.getInstance().onNativeEventReceived(eventName, params);
    }


}
