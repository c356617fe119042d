/*
 * Routes native-side messages into a JS engine: each public entry point forwards to a private
 * static helper that takes the target JSCore. The instance methods use the loader passed to the
 * constructor, while the static sendMessage looks one up through JSCoreManager by hybrid id.
 * Messages are turned into script by JSCodeUtil and run through executeScript, while requests and
 * direct calls go through executeFunction. Every helper returns silently when the engine is null.
 */
package com.lantalio.atom.yis.lib.jscore;

import android.text.TextUtils;

import com.lantalio.atom.yis.lib.bean.JSMsgParam;
import com.lantalio.atom.yis.lib.bridge.Bridge;
import com.lantalio.atom.yis.lib.util.JSCodeUtil;

/**
 * js网桥
 */
public class JSBridge implements Bridge {

    protected JSCoreLoader jsCore;

    public JSBridge(JSCoreLoader jsCore) {
        this.jsCore = jsCore;
    }


    /**
     * Does nothing when no holder is registered for hybridId, since getJSCore then returns null.
     */
    public static <T> void sendMessage(String hybridId, JSMsgParam<T> jsMsgParam) {
        sendMessage(JSCoreManager.getInstance().getJSCore(hybridId), jsMsgParam);
    }

    @Override
    public <T> void sendMessage(JSMsgParam<T> jsMsgParam) {
        sendMessage(jsCore, jsMsgParam);
    }

    @Override
    public <T> void sendJsCode(String code, ResultCallback<T> callback) {
        sendJsCode(jsCore, code, callback);
    }

    @Override
    public <T> void send2JsFunc(String jsFuncName, ResultCallback<T> callback, Object... params) {
        send2JsFunc(jsCore, jsFuncName, callback, params);
    }

    @Override
    public <T> void request(JSMsgParam<T> jsMsgParam) {
        // The action name, data and native response become the varargs of the JS handleNativeCall
        // function; JSCoreLoader.executeFunction starts the NativeResponse found among them before
        // queueing the call.
        requestFunc(jsCore, jsMsgParam.getCallback(), jsMsgParam.getActionName(), jsMsgParam.getData(), jsMsgParam.getNativeResponse());
    }


    private static  <T> void sendMessage(JSCore jsCore, JSMsgParam<T> jsMsgParam) {
        // Messages with a null param or an empty action name are dropped without calling the
        // callback.
        if (jsCore == null || !isJSMsgParamValid(jsMsgParam)) {
            return;
        }
        String code = JSCodeUtil.buildHandlerNativeMsgJs(jsMsgParam.getActionName(), jsMsgParam.getData(), jsMsgParam.getMeta());
        sendJsCode(jsCore, code, jsMsgParam.getCallback());
    }

    private static boolean isJSMsgParamValid(JSMsgParam jsMsgParam) {
        return jsMsgParam != null && !TextUtils.isEmpty(jsMsgParam.getActionName());
    }

    /**
     * @param code        js代码
     * @param jsCallback  js代码执行回调
     */
    private static <T> void sendJsCode(JSCore jsCore, String code, ResultCallback<T> jsCallback) {
        if (jsCore == null) {
            return;
        }
        jsCore.executeScript(code, jsCallback);
    }

    /**
     * @param jsFuncName 需要交给js执行的方法名
     * @param jsCallback js方法执行回调
     * @param params     js方法参数
     */
    private static <T> void send2JsFunc(JSCore jsCore, String jsFuncName, ResultCallback<T> jsCallback, Object... params) {
        if (jsCore == null) {
            return;
        }
        jsCore.executeFunction(jsFuncName, jsCallback, params);
    }


    /**
     * @param returnCallback 请求回调
     */
    private static <T> void requestFunc(JSCore jsCore, ResultCallback<T> returnCallback, Object... params) {
        send2JsFunc(jsCore, "handleNativeCall", returnCallback, params);
    }
}
