/*
 * Exposes the app's foreground/background state to JavaScript. The starting state comes from the
 * ForegroundUtil singleton when the module is constructed and is published as a constant.
 * Afterwards mAppState is kept current by the ForegroundUtil listener callbacks, which are
 * registered in initialize and removed in onCatalystInstanceDestroy. Each transition updates
 * mAppState and then emits "foregroundDidChange" with an {app_state} map, and getCurrentAppState
 * returns the same map on demand. Window focus changes go out as a separate "appStateFocusChange"
 * boolean and never touch mAppState.
 */
package com.lantalio.react.modules.QAppState;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WindowFocusChangeListener;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lantalio.react.utils.ForegroundUtil;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = QAppStateModule.NAME)
public class QAppStateModule extends ReactContextBaseJavaModule implements WindowFocusChangeListener, ForegroundUtil.Listener {
    public static final String APP_STATE_ACTIVE="active";
    public static final String APP_STATE_BACKGROUND="background";
    /**
     * Seeded at construction so getConstants has a real value before any listener callback has
     * run.
     */
    private String mAppState=ForegroundUtil.get().isForeground()?APP_STATE_ACTIVE:APP_STATE_BACKGROUND;
    public static final String NAME = "QAppState";

    private static final String INITIAL_STATE = "initialQAppState";

    public QAppStateModule(ReactApplicationContext reactContext){
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        // Holds whatever mAppState is when the bridge reads constants; later changes reach
        // JavaScript only through events or getCurrentAppState.
        constants.put(INITIAL_STATE, mAppState);
        return constants;
    }

    @Override
    public void initialize() {
        // Must be paired with the removal in onCatalystInstanceDestroy, or the singleton keeps a
        // reference to this module after teardown.
        ForegroundUtil.get().addListener(this);
    }

    @ReactMethod
    public void getCurrentAppState(Callback success, Callback error) {
        // The error callback is never invoked; success always receives {app_state: "active"} or
        // {app_state: "background"}.
        success.invoke(createAppStateEventMap());
    }

    @SuppressWarnings("unused")
    @Override
    public void onBecameForeground() {
        // The state is assigned before sending, because the event map is built from mAppState.
        mAppState = APP_STATE_ACTIVE;
        sendAppStateChangeEvent();
    }

    @SuppressWarnings("unused")
    @Override
    public void onBecameBackground() {
        mAppState = APP_STATE_BACKGROUND;
        sendAppStateChangeEvent();
    }

    private WritableMap createAppStateEventMap() {
        WritableMap appState = Arguments.createMap();
        appState.putString("app_state", mAppState);
        return appState;
    }

    @Override
    public void onWindowFocusChange(boolean isHasFocus) {
        // Emits the raw boolean only when this method is called, and leaves mAppState unchanged.
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("appStateFocusChange", isHasFocus);
    }

    private void sendAppStateChangeEvent() {
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("foregroundDidChange", createAppStateEventMap());
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Unregisters so later foreground changes no longer emit through this module's context.
        ForegroundUtil.get().removeListener(this);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
