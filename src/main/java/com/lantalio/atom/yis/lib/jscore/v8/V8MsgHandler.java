/*
 * Exposes a global __YBridge object inside the owning JS core's V8 runtime so scripts can call
 * into native code. Construction takes the V8 instance from jsCore and installs the bridge
 * straight away. The bridge first gets appInfo and deviceInfo data objects, then three Java
 * callbacks. invokePlugin and invoke decode the same argument layout into Params plus a V8Response
 * and pass them to the inherited receivePlugin and receiveMsg. deliveryMsg forwards three string
 * arguments. Exceptions inside a callback are logged with the function's name rather than thrown
 * back into the script.
 */
package com.lantalio.atom.yis.lib.jscore.v8;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.lantalio.atom.yis.hy.debug.controller.DevController;
import com.lantalio.atom.yis.hy.plugin.PluginMsgReceiver;
import com.lantalio.atom.yis.hy.util.QAVLogUtil;
import com.lantalio.atom.yis.lib.bridge.Params;
import com.lantalio.atom.yis.lib.jscore.JSCoreLoader;
import com.lantalio.atom.yis.lib.jscore.JSMsgHandler;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.util.Common;
import com.lantalio.atom.yis.lib.util.DeviceUtil;

public class V8MsgHandler extends JSMsgHandler {

    /**
     * Runtime taken from jsCore in extendBridge; every V8Object created in this class is made in
     * it.
     */
    private V8 v8;

    /**
     * Property names scripts see on __YBridge; the three function names also tag the bridge log
     * when a callback fails.
     */
    private static final String APP_INFO = "appInfo";
    private static final String DEVICE_INFO = "deviceInfo";
    private static final String PLUGIN_FUNC = "invokePlugin";
    private static final String DELIVERY_MSG_FUNC = "deliveryMsg";
    private static final String INVOKE_FUNC = "invoke";
    private static final String MOUND_PAGE_FUNC = "moundPageScript";

    public V8MsgHandler(JSCoreLoader jsHoster,PluginMsgReceiver hRecei) {
        super(jsHoster,hRecei);
        // Runs after the superclass constructor, where the inherited jsCore comes from, so the
        // bridge is in place as soon as construction ends.
        extendBridge();
    }


    public void extendBridge() {
        v8 = (V8) jsCore.getOriginalJSCore();
        bridge();
    }


    /**
     * Backs __YBridge.invokePlugin(method, callback, paramsJson, extraJson); same argument layout
     * as invoke, but routed to receivePlugin.
     */
    class PluginJavaCallBack implements JavaVoidCallback {
        @Override
        public void invoke(V8Object v8Object, V8Array parameters) {
            try {
                receivePlugin(getParams(parameters), getResponse(parameters));
            } catch (Exception e) {
                QAVLogUtil.jsCoreBridgeLog(getHybridId(), PLUGIN_FUNC,e.toString());
                YisLog.e(e);
            }
        }
    }

    /**
     * Backs __YBridge.deliveryMsg(pluginName, needLog, msgId), reading all three as strings, so
     * needLog reaches deliveryMsg as a string rather than a boolean.
     */
    class MsgCallback implements JavaVoidCallback {
        @Override
        public void invoke(V8Object v8Object, V8Array parameters) {
            try {
                String pluginName = parameters.getString(0);
                String needLog = parameters.getString(1);
                String msgId = parameters.getString(2);
                deliveryMsg(pluginName, needLog, msgId);
            } catch (Exception e) {
                QAVLogUtil.jsCoreBridgeLog(getHybridId(), DELIVERY_MSG_FUNC,e.toString());
                YisLog.e(e);
            }
        }
    }

    class InvokeCallback implements JavaVoidCallback {
        @Override
        public void invoke(V8Object v8Object, V8Array parameters) {
            try {
                receiveMsg(getParams(parameters), getResponse(parameters));
            } catch (Exception e) {
                QAVLogUtil.jsCoreBridgeLog(getHybridId(), INVOKE_FUNC,e.toString());
                YisLog.e(e);
            }
        }
    }

    private void bridge() {
        V8Object yBridge = new V8Object(v8);
        try {
            // Published as a global first; the later adds and registrations change that same JS
            // object, and the Java handle goes to Utils.release in finally even if a step throws.
            v8.add("__YBridge", yBridge);
            invokeAppInfo(yBridge);
            invokeDeviceInfo(yBridge);

            // Each registration creates a JS function on __YBridge whose calls run the matching
            // callback with the script's arguments array.
            yBridge.registerJavaMethod(new PluginJavaCallBack(), PLUGIN_FUNC);
            yBridge.registerJavaMethod(new MsgCallback(), DELIVERY_MSG_FUNC);
            yBridge.registerJavaMethod(new InvokeCallback(), INVOKE_FUNC);
        } finally {
            Utils.release(yBridge);
        }
    }

    private void invokeAppInfo(V8Object yBridge) {
        V8Object appInfo = null;
        try {
            appInfo = new V8Object(v8);
            // appInfo is attached empty; nothing in this class fills it.
            yBridge.add(APP_INFO, appInfo);
        } catch (Error e) {
            YisLog.e(e);
        } finally {
            Utils.release(appInfo);
        }
    }

    private void invokeDeviceInfo(V8Object yBridge) {
        V8Object deviceInfo = null;
        try {
            // Copies each entry of the inject-info map onto a JS object, picking the add overload
            // by runtime type so booleans and numbers keep their JS types; other values become
            // strings through toString, and null values become JS null.
            JSONObject infoMap = DeviceUtil.getInjectInfo(Common.getContext());
            deviceInfo = new V8Object(v8);
            // Creation time of the JS core, added before the map entries.
            deviceInfo.add("nativeStart", jsCore.getCreateTime());
            for (String key : infoMap.keySet()) {
                Object infoObj = infoMap.get(key);
                if (infoObj == null) {
                    deviceInfo.add(key, (String) null);
                    continue;
                }
                if (infoObj instanceof Boolean) {
                    deviceInfo.add(key, (Boolean) infoObj);
                } else if (infoObj instanceof Float) {
                    deviceInfo.add(key, (Float) infoObj);
                } else if (infoObj instanceof Double) {
                    deviceInfo.add(key, (Double) infoObj);
                } else if (infoObj instanceof Integer) {
                    deviceInfo.add(key, (Integer) infoObj);
                } else if (infoObj instanceof Long) {
                    deviceInfo.add(key, (Long) infoObj);
                } else {
                    deviceInfo.add(key, infoObj.toString());
                }
            }
            // localIp appears only in local server mode.
            if (DevController.getInstance().isLocalServerMode()) {
                deviceInfo.add("localIp", DevController.getInstance().getLocalServer());
            }
            yBridge.add(DEVICE_INFO, deviceInfo);
        } catch (Error e) {
            YisLog.e(e);
        } finally {
            Utils.release(deviceInfo);
        }
    }


    private V8Response getResponse(V8Array parameters) {
        // Index 1 is the script's callback; anything that is not a function gives a null callback,
        // and completing that response then does nothing.
        Object cb = parameters.get(1);
        V8Function callback = (cb instanceof V8Function) ? ((V8Function) cb) : null;
        return new V8Response(jsCore, callback);
    }

    private Params getParams(V8Array parameters) {
        // Layout: 0 method name, 2 params JSON, 3 extra params JSON; an empty or non-string JSON
        // slot becomes an empty object, e.g. invoke('scan', fn, '{"a":1}', '') gives method scan,
        // params {a:1}, extraParams {}.
        String method = parameters.getString(0);
        Object paramsArg = parameters.get(2);
        String paramsStr = paramsArg instanceof String ? ((String) paramsArg) : null;
        JSONObject params;
        if (TextUtils.isEmpty(paramsStr)) {
            params = new JSONObject();
        } else {
            // Malformed JSON makes fastjson throw here; the calling callback catches and logs it.
            params = JSON.parseObject(paramsStr);
        }
        Object extraParamsArg = parameters.get(3);
        String extraParamsStr = extraParamsArg instanceof String ? ((String) extraParamsArg) : null;
        JSONObject extraParams;
        if (TextUtils.isEmpty(extraParamsStr)) {
            extraParams = new JSONObject();
        } else {
            extraParams = JSON.parseObject(extraParamsStr);
        }
        return new Params(method, params, extraParams);
    }
}
