/*
 * Java side of a native JavaScript engine library, which is loaded when the class is first
 * initialised. Outgoing messages are serialised to JSON with fastjson and sent as a call to the
 * script function listenEventFromVm, so each Java-to-JS message is itself a script evaluation.
 * Timer callbacks from JsCommand come back through callJsFunc, which wraps the callback id in a
 * "jsCallback" message. release frees the native callback handles cached by JsCommand and then the
 * engine.
 */
package com.lantalio.atom.train.js.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.train.js.model.Message;
import com.lantalio.atom.train.js.util.L;

import java.util.ArrayList;

class JsBridge {

    private static final String TAG = "Bridge";

    static {
        // Runs once at class initialisation; every native method below depends on it.
        System.loadLibrary("js-bridge");
    }

    /**
     * 发送消息
     *
     * @param message
     */
    public static void sendMsgToJs(Message message) {
        if (message == null) return;
        sendMsgToJs(JSON.toJSONString(message));
    }

    private static void sendMsgToJs(String msg) {
        // The JSON text becomes the argument of listenEventFromVm, and that name is also passed as
        // the source name for the evaluation.
        String js = "listenEventFromVm(" + msg + ")";
        L.e(TAG, "sendMsgToJs: " + js);
        evaluateJs(js, "listenEventFromVm");
    }

    /**
     * js函数回调
     *
     * @param callback
     */
    private static void invokeJsCallback(String callback) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        Message message = new Message();
        message.eventName = "jsCallback";
        message.callback = callback;

        sendMsgToJs(message);
    }

    public static void release() {
        ArrayList<Long> cacheCbList = JsCommand.getCacheCbList();
        // Each cached handle is freed natively before the list is cleared and the engine itself is
        // released.
        for (long cb : cacheCbList) {
            nativeReleaseFuc(cb);
        }
        cacheCbList.clear();

        nativeRelease();
    }

    /**
     * 执行js
     *
     * @param js
     * @return
     */
    public static int evaluateJs(String js, String sourceURL) {
        if (TextUtils.isEmpty(js)) {
            return -1;
        }
        // An empty source name is replaced by "default" before it reaches native code; -1 is
        // reserved here for empty script.
        return nativeEvalJs(js, TextUtils.isEmpty(sourceURL) ? "default" : sourceURL);
    }

    /**
     * jsc回调
     *
     * @param cbID
     * @param thisObj
     * @param argCount
     * @param args
     */
    public static void callJsFunc(String cbID, long thisObj, int argCount, String args) {
        // Only the callback id is used; thisObj, argCount and args are not passed on.
        invokeJsCallback(cbID);
    }

    //---------------------native方法---------------------
    public static native int initialize();

    private static native int nativeEvalJs(String js, String sourceURL);

    private static native void nativeRelease();

    private static native void nativeReleaseFuc(long cb);

    /**
     * jsc回调
     *
     * @param cbID
     * @param thisObj
     * @param argCount
     * @param args
     */
    public static native void nativeCallJsFunc(long cbID, long thisObj, int argCount, String args);

    /**
     * 设置jsc开启debug模式
     *
     * @param open
     */
    public static native void setDebug(boolean open);
}
