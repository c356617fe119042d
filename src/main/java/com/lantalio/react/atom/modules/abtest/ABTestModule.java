/*
 * Exposes A/B test lookup to JavaScript as module QRCTABTest. abTest checks the key, then hands it
 * to ABTestLoader along with the job ID and a UELog bound to the React context. The loader's
 * ABTestAction decides which of the two JS callbacks runs. action returns the test state plus the
 * achieve data. defaultAction and an empty key both call error with an empty map.
 */
package com.lantalio.react.atom.modules.abtest;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.framework.abtest.ABTestAction;
import com.lantalio.framework.abtest.ABTestLoader;
import com.lantalio.react.utils.ArgumentsExtend;
import com.lantalio.tools.log.UELog;

import java.util.Map;

@ReactModule(name = ABTestModule.NAME)
public class ABTestModule extends ReactContextBaseJavaModule {

    public static final String NAME = "QRCTABTest";

    public ABTestModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void abTest(String key, String jobID, final Callback callback, final Callback error) {
        // A null or empty key stops here, before any loader work or logging is set up.
        if (TextUtils.isEmpty(key)) {
            error.invoke(Arguments.createMap());
            return;
        }
        ABTestLoader.test(key, new UELog(getReactApplicationContext()), jobID,
                new ABTestAction() {
                    @Override
                    public void action(String state, Map<String, Object> achieve) {
                        // The achieve map goes through fastjson and back: it is serialised to a
                        // JSON string, then parsed into a JSONObject, which ArgumentsExtend then
                        // turns into a bridge WritableMap.
                        WritableMap wmapEx = ArgumentsExtend.fromJsonToMap((JSONObject) JSON.parse(JSONObject.toJSONString(achieve)));
                        WritableMap wmap = Arguments.createMap();
                        // The result reaches JS as {ab_type: state, ab_achieve: {...achieve
                        // entries}}.
                        wmap.putString("ab_type", state);
                        wmap.putMap("ab_achieve", wmapEx);
                        callback.invoke(wmap);
                    }

                    @Override
                    public void defaultAction() {
                        // Raised by the loader when it takes its default path. JS sees the same
                        // empty error map as for an empty key, so the two cases cannot be told
                        // apart.
                        error.invoke(Arguments.createMap());
                    }
                });
    }

    @Override
    public String getName() {
        return NAME;
    }

}
