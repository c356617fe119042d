/*
 * Exposes a React Native bridge method that computes the device performance level from DeviceUtils
 * and hands it back to JavaScript through a promise. The work runs on AsyncTask's shared thread
 * pool rather than the calling thread. The promise is resolved with a map holding the level under
 * the key "index", or rejected with code "error" and the exception message if computing or
 * packaging it throws.
 */
package com.lantalio.llama.qdesign.deviceUtil;

import android.os.AsyncTask;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.llama.qdesign.utils.DeviceUtils;

@ReactModule(name= QDDeviceUtilSupportModule.NAME)
public class QDDeviceUtilSupportModule extends ReactContextBaseJavaModule {
    public static final String NAME = "QDDeviceUtilSupportModule";

    public QDDeviceUtilSupportModule(ReactApplicationContext context){
        super(context);
    }
    @ReactMethod
    public void evaluatePerformance(final Promise promise){
        // The bridge call returns at once; DeviceUtils.getPerformanceLevel and the promise
        // settlement both happen later on a pool thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    int index = DeviceUtils.getPerformanceLevel();
                    WritableMap result = Arguments.createMap();
                    result.putInt("index",index);
                    promise.resolve(result);
                }catch (Exception e){
                    // Only the message is passed, so a null message reaches JavaScript as a
                    // rejection with no text.
                    promise.reject("error",e.getMessage());
                }
            }
        });
    }
    @Override
    public String getName() {
        return NAME;
    }
}
