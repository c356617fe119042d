/*
 * Exposes image choosing to JavaScript under the QRCTChooseImage name. chooseImage wraps the
 * success and error callbacks in a ChooseImageCallback, gives them with the options to a new
 * ChooseImageHelper and opens it. Any exception from that path is printed and reported as a map
 * with only a message.
 */
package com.lantalio.react.atom.modules.image;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = ChooseImageModule.NAME)
public class ChooseImageModule extends ReactContextBaseJavaModule {

    public static final String NAME = "QRCTChooseImage";

    public ChooseImageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void chooseImage(ReadableMap options, final Callback actionCallback, final Callback errorCallback) {

        // A new helper per call, so option values set by one call do not leak into the next.
        ChooseImageHelper chooseImageHelper = new ChooseImageHelper(options, new ChooseImageCallback() {
            @Override
            public void success(ReadableMap result) {
                actionCallback.invoke(result);
            }

            @Override
            public void error(ReadableMap result) {
                errorCallback.invoke(result);
            }
        });

        try {
            chooseImageHelper.open(getReactApplicationContext());
        } catch (Exception exp) {
            exp.printStackTrace();
            WritableMap error = Arguments.createMap();
            // String.valueOf turns a null exception message into the text "null"; this map carries
            // no code, unlike the helper's own errors.
            error.putString("message", String.valueOf(exp.getMessage()));
            errorCallback.invoke(error);
        }

    }


    @Override
    public String getName() {
        return NAME;
    }

}
