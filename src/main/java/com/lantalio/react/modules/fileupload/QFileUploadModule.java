/*
 * Gives JavaScript an uploadFile method under NAME. Each call creates a new FileUpload, so one
 * upload's stored callbacks and parameters never mix with another's. It passes a null default file
 * type, so params must supply fileType or the call fails with code 10003.
 */
package com.lantalio.react.modules.fileupload;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = QFileUploadModule.NAME)
public class QFileUploadModule extends ReactContextBaseJavaModule {
    public static final String NAME = "QRCTFileUploadManager";
    private ReactApplicationContext mReactContext;

    public QFileUploadModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @ReactMethod
    public void uploadFile(String uriStr, ReadableMap params, Callback successBlock, Callback failBlock) {
        new FileUpload(mReactContext).upload(null, uriStr, params, successBlock, failBlock);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
