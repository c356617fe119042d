/*
 * Bridges JavaScript POST requests to QHotDogHelper and settles each request's promise with the
 * response. postRequest builds the parameter map from options.param and adds rnId, rnVersion and
 * the current innerCat monitor record. It serializes the map to a string and sends it with
 * serviceType and an optional url. Each request gets its own callback, keyed by the JavaScript
 * tag, that settles the promise at most once; onResponse turns the response bytes into a map.
 * cancelNetWorkTask removes a request by that tag, and onHostDestroy cancels all outstanding work.
 */
package com.lantalio.atom.train.rn.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.module.monitor.MonitorService;
import com.lantalio.atom.train.rn.TrainRNLauncher;
import com.lantalio.react.atom.modules.http.QHotDogHelper;
import com.lantalio.react.utils.ArgumentsExtend;
import com.lantalio.tools.log.QLog;

import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * 火狗网络模块
 */
@ReactModule(name = TRNHotDogNetWorkModule.NAME)
public class TRNHotDogNetWorkModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    public static final String NAME = "TRNQunarNetwork";

    private static final String PARAM_KEY_SERVICE_TYPE = "serviceType";

    private static final String PARAM_KEY = "param";

    private static final String PARAM_KEY_URL = "url";

    /**
     * Created once per module instance and shared by every request, cancelNetWorkTask and
     * onHostDestroy.
     */
    private QHotDogHelper mHotDogHelper;

    public TRNHotDogNetWorkModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here is what lets onHostDestroy cancel outstanding requests.
        reactContext.addLifecycleEventListener(this);
        this.mHotDogHelper = new QHotDogHelper();
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 请求网络
     *
     * @param requestTag 请求标记TAG
     * @param options    options里面包含url，params等信息
     * @param promise    接收CallBack
     */
    @ReactMethod
    public void postRequest(String requestTag, ReadableMap options, final Promise promise) {
        String serviceType = options.getString(PARAM_KEY_SERVICE_TYPE);
        ReadableMap params;
        // A missing "param" becomes an empty map so that toHashMap below has something to work on.
        if (options.hasKey(PARAM_KEY)) {
            params = options.getMap(PARAM_KEY);
        } else {
            //不建空Map会产生空指针异常
            params = Arguments.createMap();
        }
        // Keys are added to this map in place. The caller's own "hybridId" and "serialize" keys
        // stay in the map that gets sent.
        HashMap paramMap = params.toHashMap();

        String reqHybridId = "";

        if (paramMap.containsKey("hybridId")) {
            // The value is cast to String, so a non-string hybridId throws ClassCastException.
            reqHybridId = (String) paramMap.get("hybridId");
        }

        // Defaults to true, which parses the response into a map. false returns the raw text under
        // "response".
        boolean serialize = true;
        if (params.hasKey("serialize")) {
            serialize = params.getBoolean("serialize");
        }
        // A missing or empty hybridId falls back to "train_rn_android".
        reqHybridId = !TextUtils.isEmpty(reqHybridId) ? reqHybridId : "train_rn_android";

        // The version lookup uses the full id, including any "_android" suffix, before the trim
        // below.
        int code = TrainRNLauncher.getRNQpVersion(reqHybridId);

        paramMap.put("rnId", reqHybridId);
        paramMap.put("rnVersion", code);
        paramMap.put("innerCat", MonitorService.getInstance().getMonitor("innerCat").get());

        String param = ConvertUtil.objToStr(paramMap);

        String url = null;
        if (options.hasKey(PARAM_KEY_URL)) {
            url = options.getString(PARAM_KEY_URL);
        }
        // The trim only changes the helper's first argument. For example, "train_rn_android"
        // becomes "train_rn", but rnId inside param keeps "train_rn_android" because param was
        // already serialized.
        if (reqHybridId.contains("_android")) {
            reqHybridId = reqHybridId.substring(0, reqHybridId.indexOf("_android"));
            QLog.d("postRequest reqHyId = ", reqHybridId);
        }

        // serialize is reassigned above, so the anonymous callback needs this final copy.
        final boolean finalSerialize = serialize;
        mHotDogHelper.newRequest(reqHybridId, getReactApplicationContext(), serviceType, url, param, false, null,
                new QHotDogHelper.Callback(requestTag) {

                    // Per-request flag: the first callback to arrive settles the promise and later
                    // ones are dropped. For example, if onCacheHit arrives and then onSuccess, the
                    // cached response resolves and the network response is ignored.
                    private boolean promiseInvoked = false;

                    @Override
                    public void onSuccess(byte[] response) {
                        if (shouldInterceptCallback()) {
                            return;
                        }
                        onResponse(response, "success", finalSerialize, promise);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        if (shouldInterceptCallback()) {
                            return;
                        }
                        // Rejects with code "fail" and the helper's errorCode as the message.
                        promise.reject("fail", errorCode);
                        QLog.d("TRNQunarNetwork", errorCode);
                    }

                    @Override
                    public void onCacheHit(byte[] response) {
                        if (shouldInterceptCallback()) {
                            return;
                        }
                        onResponse(response, "cache", finalSerialize, promise);
                        QLog.d("TRNQunarNetwork", "onCacheHit");
                    }

                    @Override
                    public void onCancel() {
                        if (shouldInterceptCallback()) {
                            return;
                        }
                        promise.reject("cancel", "canceled");
                        QLog.d("TRNQunarNetwork", "onCancel");
                    }

                    /**
                     * 若已经调用过回调方法则拦截，并且记录已调用
                     */
                    private boolean shouldInterceptCallback() {
                        // Returns the previous flag value and sets the flag to true in one step.
                        // Only the first call gets false back.
                        boolean isInvoked = promiseInvoked;
                        promiseInvoked = true;
                        return isInvoked;
                    }
                });

    }

    @ReactMethod
    public void cancelNetWorkTask(String requestTag) {
        // The tag must be the same requestTag passed to postRequest.
        mHotDogHelper.removeRequestByRequestId(requestTag);
    }

    @Override
    public void onHostResume() {
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {
        // Ends all outstanding requests when the host goes away.
        mHotDogHelper.cancelAllWork();
    }

    /**
     * Decodes the bytes as UTF-8. When serializing, the text must be a JSON object, and invalid
     * text or a top-level array lands in the catch and rejects with "fail". For example, {"a":1}
     * resolves as {a:1, responseType:"success"}, or, when not serializing, as
     * {response:"{\"a\":1}", responseType:"success"}.
     */
    private void onResponse(byte[] response, String requestType, boolean finalSerialize, Promise promise) {
        try {
            String jsonString = new String(response, Charset.forName("UTF-8"));
            WritableMap writableMap;
            if (finalSerialize) {
                writableMap = ArgumentsExtend.fromJsonToMap(JSON.parseObject(jsonString));
            } else {
                writableMap = Arguments.createMap();
                writableMap.putString("response", jsonString);
            }
            // "success" or "cache" is added in both modes, so callers can tell a cache hit from a
            // network response.
            writableMap.putString("responseType", requestType);
            promise.resolve(writableMap);
        } catch (Exception e) {
            QLog.e(e);
            promise.reject("fail", e);
        }
    }
}
