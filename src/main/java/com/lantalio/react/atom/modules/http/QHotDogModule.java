/*
 * Acts as a React Native native module: it takes request descriptions from JavaScript, passes them
 * to QHotDogHelper, and reports each outcome back to JS as an RNHotDogCallBack device event
 * carrying the caller's callback id. Success, cache-hit and error events are built on a private
 * HandlerThread through mHandler, while cancel events are built and emitted on whichever thread
 * calls onCancel. When a request sets statics, timestamps are stored in QHotDogTimingUtil under
 * the hybrid id and callback id and attached to the event. Host destroy cancels helper work and
 * drops timing for the hybrid id, and catalyst instance destroy stops the thread.
 */
package com.lantalio.react.atom.modules.http;

import com.facebook.react.YCoreTable;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.utils.ArgumentsExtend;
import com.cyvabex.core.log.Timber;

import java.nio.charset.Charset;

@ReactModule(name = QHotDogModule.NAME)
public class QHotDogModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    /**
     * The name JavaScript uses to find this module, returned by getName; it differs from the class
     * name, so JS code must use this string.
     */
    public static final String NAME = "QWSearchNetworkTask";

    /**
     * Keys read from the map given to postRequestByMap; callBackID is also written into each
     * emitted event so JS can match the event to its request.
     */
    private static final String KEY_CALLBACKID = "callBackID";
    private static final String KEY_SERVICETYPE = "serviceType";
    private static final String KEY_URL = "url";
    private static final String KEY_PARAM = "param";
    private static final String KEY_USECACHE = "useCache";
    private static final String KEY_CACHEKEY = "cacheKey";
    private static final String KEY_VERSION = "version";
    private static final String KEY_SERIALIZE = "serialize";

    /**
     * When statics is true, timestamps are recorded, and the collected map is sent under timing in
     * the event.
     */
    private static final String KEY_STATICS = "statics";
    private static final String KEY_TIMING = "timing";

    // android callback
    private static final String KEY_PLATFORM = "platform";
    /**
     * These keys form the nested error object that is put under response when type is fail.
     */
    private static final String KEY_ERRORMSG = "errorMsg";
    private static final String KEY_ERRORCODE = "errCode";

    /**
     * Each event has a type field holding one of the four TYPE_ values and, apart from cancel, a
     * response field.
     */
    public static final String TYPE = "type";

    public static final String RESPONSE = "response";

    public static final String TYPE_CANCEL = "cancel";
    public static final String TYPE_SUCCESS = "success";
    public static final String TYPE_ERROR = "fail";
    public static final String TYPE_CACHE = "cache";

    public static final String HOTDOG_CALLBACK_NAME = "RNHotDogCallBack";

    private static final String PLT_ANDROID = "Android";

    /**
     * mHandler posts to mHandlerThread's looper, so response parsing and event building run off
     * the thread that delivers helper callbacks.
     */
    private QHotDogHelper mHotDogHelper;

    private Handler mHandler;

    private final HandlerThread mHandlerThread;

    public QHotDogModule(ReactApplicationContext reactContext) {
        super(reactContext);

        // Registration is what makes onHostDestroy run, which cancels outstanding work.
        reactContext.addLifecycleEventListener(this);
        mHotDogHelper = new QHotDogHelper();
        mHandlerThread = new HandlerThread("rn_hotdog");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    @ReactMethod
    public void postRequestByMap(ReadableMap params) {
        if (params == null) {
            return;
        }
        // The hybrid id of the current context is the first key for timing entries and is also
        // passed to the helper.
        String hybridId = YCoreTable.of(getReactApplicationContext()).getExt(QRNInfo.class).hybridIdConf.hybridId;
        // Each missing key falls back to null for strings and false for booleans; serialize is the
        // one exception and defaults to true.
        final String callbackId = (params.hasKey(KEY_CALLBACKID)) ? params.getString(KEY_CALLBACKID) : null;
        final boolean statics = (params.hasKey(KEY_STATICS)) && params.getBoolean(KEY_STATICS);
        // reqStartHandle is recorded before the other fields are read and before validation, so it
        // is stored even for a request rejected below.
        addTiming(statics, hybridId, callbackId, "reqStartHandle");
        final String serviceType = (params.hasKey(KEY_SERVICETYPE)) ? params.getString(KEY_SERVICETYPE) : null;
        final String url = (params.hasKey(KEY_URL)) ? params.getString(KEY_URL) : null;
        final String data = (params.hasKey(KEY_PARAM)) ? params.getString(KEY_PARAM) : null;
        final boolean useCache = (params.hasKey(KEY_USECACHE)) && params.getBoolean(KEY_USECACHE);
        final String cacheKey = (params.hasKey(KEY_CACHEKEY)) ? params.getString(KEY_CACHEKEY) : null;
        final String version = (params.hasKey(KEY_VERSION)) ? params.getString(KEY_VERSION) : null;
        // 是否开启序列化，默认序列化
        final boolean serialize = (params.hasKey(KEY_SERIALIZE)) ? params.getBoolean(KEY_SERIALIZE) : true;
        // At least one of serviceType or url must be non-empty; otherwise the method returns
        // without sending any event, so JS gets no reply for that callback id.
        if (TextUtils.isEmpty(serviceType) && TextUtils.isEmpty(url)) {
            return;
        }

        // The Callback carries callbackId, the same id that cancelNetworkTask later passes to
        // removeRequestByRequestId.
        mHotDogHelper.newRequest(hybridId, getReactApplicationContext(), serviceType, version, url, data, useCache, cacheKey, new QHotDogHelper.Callback(callbackId) {
            @Override
            public void onSuccess(byte[] data) {
                // resEnd is taken on the calling thread before posting, so the gap up to callBack
                // covers queueing on mHandler plus decoding and parsing.
                QHotDogModule.this.addTiming(statics, hybridId, callbackId, "resEnd");
                QHotDogModule.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WritableMap callbackParams = Arguments.createMap();
                        try {
                            // With serialize on, the UTF-8 body is parsed by fastjson as a JSON
                            // object and converted to a WritableMap; malformed JSON throws and
                            // lands in the catch. With serialize off, the raw string is sent
                            // unchanged.
                            String resultStr = new String(data, Charset.forName("UTF-8"));
                            callbackParams.putString(KEY_CALLBACKID, callbackId);
                            callbackParams.putString(TYPE, TYPE_SUCCESS);
                            if (serialize) {
                                callbackParams.putMap(RESPONSE, ArgumentsExtend.fromJsonToMap(JSON.parseObject(resultStr)));
                            } else {
                                callbackParams.putString(RESPONSE, resultStr);
                            }
                        } catch (Exception e) {
                            // The catch rewrites callBackID and type to fail, then adds an error
                            // object holding the exception message and errCode "-1". This tells a
                            // local parse failure apart from helper errors, whose code comes from
                            // onError.
                            Timber.e(e);
                            callbackParams.putString(KEY_CALLBACKID, callbackId);
                            callbackParams.putString(TYPE, TYPE_ERROR);
                            WritableMap callbackerror = Arguments.createMap();
                            callbackerror.putString(KEY_PLATFORM, PLT_ANDROID);
                            callbackerror.putString(KEY_ERRORMSG, e.getMessage());
                            callbackerror.putString(KEY_ERRORCODE, "-1");
                            callbackParams.putMap(RESPONSE, callbackerror);
                        }
                        // callBack is recorded before getTimingMap so that the map sent to JS
                        // already contains this last timestamp.
                        QHotDogModule.this.addTiming(statics, hybridId, callbackId, "callBack");
                        if (statics) {
                            callbackParams.putMap(KEY_TIMING, QHotDogTimingUtil.getInstance().getTimingMap(hybridId, callbackId));
                        }
                        QHotDogModule.this.sendEvent(HOTDOG_CALLBACK_NAME, callbackParams);
                    }
                });

            }

            @Override
            public void onError(final String msg, final String errorCode) {
                // The helper's message and error code are forwarded unchanged in the error object;
                // no parsing happens here, so no second failure path exists.
                QHotDogModule.this.addTiming(statics, hybridId, callbackId, "resEnd");
                Timber.e(msg);
                QHotDogModule.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WritableMap map = Arguments.createMap();
                        map.putString(KEY_CALLBACKID, callbackId);
                        map.putString(TYPE, TYPE_ERROR);
                        WritableMap callbackerror = Arguments.createMap();
                        callbackerror.putString(KEY_PLATFORM, PLT_ANDROID);
                        callbackerror.putString(KEY_ERRORMSG, msg);
                        callbackerror.putString(KEY_ERRORCODE, errorCode);
                        map.putMap(RESPONSE, callbackerror);
                        QHotDogModule.this.addTiming(statics, hybridId, callbackId, "callBack");
                        if (statics) {
                            map.putMap(KEY_TIMING, QHotDogTimingUtil.getInstance().getTimingMap(hybridId, callbackId));
                        }
                        QHotDogModule.this.sendEvent(HOTDOG_CALLBACK_NAME, map);
                    }
                });

            }

            @Override
            public void onCacheHit(byte[] data) {
                // Same flow as onSuccess, but the event type is cache, so JS can tell a cached
                // body from a fresh one.
                QHotDogModule.this.addTiming(statics, hybridId, callbackId, "resEnd");
                QHotDogModule.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WritableMap callbackParams = Arguments.createMap();
                        try {
                            String resultStr = new String(data, Charset.forName("UTF-8"));
                            callbackParams.putString(KEY_CALLBACKID, callbackId);
                            callbackParams.putString(TYPE, TYPE_CACHE);
                            if (serialize) {
                                callbackParams.putMap(RESPONSE, ArgumentsExtend.fromJsonToMap(JSON.parseObject(resultStr)));
                            } else {
                                callbackParams.putString(RESPONSE, resultStr);
                            }
                        } catch (Exception e) {
                            Timber.e(e);
                            callbackParams.putString(KEY_CALLBACKID, callbackId);
                            callbackParams.putString(TYPE, TYPE_ERROR);
                            WritableMap callbackerror = Arguments.createMap();
                            callbackerror.putString(KEY_PLATFORM, PLT_ANDROID);
                            callbackerror.putString(KEY_ERRORMSG, e.getMessage());
                            callbackerror.putString(KEY_ERRORCODE, "-1");
                            callbackParams.putMap(RESPONSE, callbackerror);
                        }
                        QHotDogModule.this.addTiming(statics, hybridId, callbackId, "callBack");
                        if (statics) {
                            callbackParams.putMap(KEY_TIMING, QHotDogTimingUtil.getInstance().getTimingMap(hybridId, callbackId));
                        }
                        QHotDogModule.this.sendEvent(HOTDOG_CALLBACK_NAME, callbackParams);
                    }
                });

            }

            @Override
            public void onCancel() {
                // Unlike the other three callbacks, the cancel event is built and emitted directly
                // on the caller's thread, without going through mHandler, and it carries no
                // response field.
                QHotDogModule.this.addTiming(statics, hybridId, callbackId, "resEnd");
                WritableMap callbackParams = Arguments.createMap();
                callbackParams.putString(KEY_CALLBACKID, callbackId);
                callbackParams.putString(TYPE, TYPE_CANCEL);
                QHotDogModule.this.addTiming(statics, hybridId, callbackId, "callBack");
                if (statics) {
                    callbackParams.putMap(KEY_TIMING, QHotDogTimingUtil.getInstance().getTimingMap(hybridId, callbackId));
                }
                QHotDogModule.this.sendEvent(HOTDOG_CALLBACK_NAME, callbackParams);
            }
        }, statics);
    }

    @ReactMethod
    public void cancelNetworkTask(String callBackID) {
        // callBackID must be the callBackID value sent with postRequestByMap, because requests are
        // tracked by that id.
        mHotDogHelper.removeRequestByRequestId(callBackID);
    }

    private void sendEvent(String eventName, @Nullable WritableMap params) {
        // If there is no context, the event is dropped silently instead of being emitted.
        if (getReactApplicationContext() == null) {
            return;
        }
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // Outstanding helper work is cancelled first; afterwards, all timing entries for this
        // hybrid id are removed in one call rather than per callback.
        if (mHotDogHelper != null) {
            mHotDogHelper.cancelAllWork();
        }
        String hybridId = YCoreTable.of(getReactApplicationContext()).getExt(QRNInfo.class).hybridIdConf.hybridId;
        QHotDogTimingUtil.getInstance().removeTiming(hybridId);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // The module goes with its instance (a bundle reload makes a new one): its thread goes too.
        mHandlerThread.quitSafely();
    }

    /**
     * close carries the request's statics flag; when it is true, the current wall-clock time in
     * milliseconds is stored as a string under hybridId, callbackId and key.
     */
    private void addTiming(boolean close, String hybridId, String callbackId, String key) {
        if (close) {
            QHotDogTimingUtil.getInstance().putTiming(hybridId, callbackId, key, String.valueOf(System.currentTimeMillis()));
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
