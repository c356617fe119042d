/*
 * Publishes app and environment identifiers from the QGlobalEnv singleton to JavaScript in two
 * ways. The constants map is read by the bridge, and getInfo re-reads QGlobalEnv on each call, so
 * changes made to QGlobalEnv after the constants were read show up only through getInfo. Both
 * carry the same keys, including a releaseType derived from the environment flags.
 */
package com.lantalio.react.modules.appinfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.react.env.QGlobalEnv;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = AppInfoModule.NAME)
public class AppInfoModule extends ReactContextBaseJavaModule{
    public static final String NAME = "QRCTAppInfo";

    public AppInfoModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        QGlobalEnv globalEnv = QGlobalEnv.getInstance();
        Map<String, Object> map = new HashMap<>();
        // Values are put as returned, so a null getter result becomes a null constant.
        map.put("vid", globalEnv.getVid());
        map.put("pid", globalEnv.getPid());
        map.put("cid", globalEnv.getCid());
        map.put("uid", globalEnv.getUid());
        map.put("sid", globalEnv.getSid());
        map.put("gid", globalEnv.getGid());
        map.put("uuid", globalEnv.getUUid());
        map.put("userId", globalEnv.getUserId());
        map.put("scheme", globalEnv.getScheme());
        map.put("qrn_version", "v4.8.4");
        map.put("fp", globalEnv.getFingerPrint());

        // Flags are checked in order and the first true one wins: with isBeta and isDev both true
        // the result is "beta", and with none true it stays "release".
        String releaseType = "release";
        if (globalEnv.isRelease()) {
            releaseType = "release";
        }else if (globalEnv.isBeta()) {
            releaseType = "beta";
        }else if (globalEnv.isDev()) {
            releaseType = "dev";
        }

        map.put("releaseType", releaseType);

        return map;
    }

    @ReactMethod
    public void getInfo(Callback callback) {
        QGlobalEnv globalEnv = QGlobalEnv.getInstance();
        // A WritableMap is used because callback arguments must be bridge types, unlike the plain
        // HashMap of getConstants.
        WritableMap map = Arguments.createMap();

        map.putString("vid", globalEnv.getVid());
        map.putString("pid", globalEnv.getPid());
        map.putString("cid", globalEnv.getCid());
        map.putString("uid", globalEnv.getUid());
        map.putString("sid", globalEnv.getSid());
        map.putString("gid", globalEnv.getGid());
        map.putString("uuid", globalEnv.getUUid());
        map.putString("userId", globalEnv.getUserId());
        map.putString("scheme", globalEnv.getScheme());
        map.putString("qrn_version", "v4.8.4");

        String releaseType = "release";
        if (globalEnv.isRelease()) {
            releaseType = "release";
        }else if (globalEnv.isBeta()) {
            releaseType = "beta";
        }else if (globalEnv.isDev()) {
            releaseType = "dev";
        }
        map.putString("releaseType", releaseType);
        // This is the same fp key as in the constants, only added later; the map's key order does
        // not matter.
        map.putString("fp", globalEnv.getFingerPrint());
        // There is a single callback with no error path; the map is always delivered.
        callback.invoke(map);
    }


    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
