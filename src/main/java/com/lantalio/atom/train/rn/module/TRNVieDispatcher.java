/*
 * Exposes two script-callable hooks for excluding and restoring VIE event dispatch; both only
 * write an error-level log line through QLog.e and change no state.
 */
package com.lantalio.atom.train.rn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.tools.log.QLog;

/**
 * 过滤VIE事件的分发
 */
@ReactModule(name = TRNVieDispatcher.NAME)
public class TRNVieDispatcher extends ReactContextBaseJavaModule {

    /**
     * Name under which scripts reach this module.
     */
    public static final String NAME = "TRNVieDispatcher";

    public TRNVieDispatcher(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 排除VIE事件，目前仅打印日志
     */
    @ReactMethod
    public void excludeVie() {
        QLog.e("TRNVieDispatcher , exclude Vie ...");
    }

    /**
     * 恢复VIE事件的分发，目前仅打印日志
     */
    @ReactMethod
    public void recoveryVie() {
        QLog.e("TRNVieDispatcher , recovery Vie ...");
    }

    @Override
    public String getName() {
        return NAME;
    }
}
