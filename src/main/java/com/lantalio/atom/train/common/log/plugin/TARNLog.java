/*
 * React Native module exposed to JavaScript as "TALog". Its log method converts the properties map
 * to a HashMap and hands the event to TAEventHandler, after logging the event name at error level.
 */
package com.lantalio.atom.train.common.log.plugin;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.tools.log.QLog;

import java.util.Map;

@ReactModule(name = TARNLog.NAME)
public class TARNLog extends ReactContextBaseJavaModule {

    public static final String NAME = "TALog";

    public TARNLog(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void log(String type, String eventName, String pageName, ReadableMap properties, String bussinessKey) {
        QLog.e("TARNLog , eventName : " + eventName);
        // Null properties stay null, so the event keeps the pageName entry set by its constructor.
        Map event = properties != null ? properties.toHashMap() : null;
        TAEventHandler.handleTAEvent(type, eventName, pageName, bussinessKey, event);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
