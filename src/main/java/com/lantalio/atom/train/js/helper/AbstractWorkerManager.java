/*
 * Base for a manager that drives a native JavaScript engine from Android. Every engine call
 * (start-up, evaluation, outgoing messages, release) is queued onto the single background handler
 * thread from ThreadHelper, so engine work runs in posting order on one thread. initialize must
 * come first: it registers this object as the listener for incoming JS messages, log output and
 * monitor events, then starts the engine and reports the result through onInitialized. Subclasses
 * supply onInitialized and the listener callbacks. release removes listeners and pending work
 * before it queues the engine release.
 */
package com.lantalio.atom.train.js.helper;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.atom.train.js.model.JsResponse;
import com.lantalio.atom.train.js.model.Message;
import com.lantalio.atom.train.js.util.L;
import com.lantalio.atom.train.js.util.MonitorUtil;

public abstract class AbstractWorkerManager implements JsCommand.OnReceiveJsMsgListener, L.OnLogPrintListener, MonitorUtil.OnWatcherSendListener {
    protected final String TAG = this.getClass().getName();
    /**
     * Wall-clock milliseconds at the moment initialize began, kept for subclasses.
     */
    protected long mInitVmTimestamp;
    
    public final void initialize(final Context appContext) {
        MonitorUtil.sendMonitor("start_init");
        mInitVmTimestamp = System.currentTimeMillis();

        // The application context is stored instead of the given context, so a passed Activity is
        // not held by the static helper.
        ThreadHelper.initAppContext(appContext.getApplicationContext());
        // Listeners are registered before the engine starts on the background thread, so messages
        // or errors raised during start-up already have a receiver.
        JsCommand.setOnReceiveJsMsgListener(this);
        MonitorUtil.init(this);
        L.init(this);
        ThreadHelper.postToSub(new Runnable() {
            @Override
            public void run() {
                // The native initializer reports success as 1; any other value counts as failure.
                final int initRet = JsBridge.initialize();
                MonitorUtil.sendMonitor("initialize", initRet == 1);
                // Runs on the background thread, not on the main thread.
                onInitialized(initRet == 1);
            }
        });
    }

    protected abstract void onInitialized(boolean success);

    /**
     * 发送消息
     *
     * @param msg
     */
    public void sendMsgToJs(final Message msg) {
        if (msg == null) {
            return;
        }
        ThreadHelper.postToSub(new Runnable() {
            @Override
            public void run() {
                JsBridge.sendMsgToJs(msg);
            }
        });
    }

    /**
     * 执行js
     */
    public void prepareJsEnv(final String js, final String sourceURL) {
        // Takes the same path as evaluateJs; only the monitor event name differs ("prepare_env"
        // instead of "eval_js").
        evaluateJs(js, sourceURL, true);
    }

    public void evaluateJs(final String js, final String sourceURL) {
        evaluateJs(js, sourceURL, false);
    }

    private void evaluateJs(final String js, final String sourceURL, final boolean isInitEnv) {
        // Empty or null script is rejected here, before any thread hop, and is only recorded as a
        // monitor event.
        if (TextUtils.isEmpty(js)) {
            MonitorUtil.sendMonitor("eval_js_empty");
            return;
        }
        ThreadHelper.postToSub(new Runnable() {
            @Override
            public void run() {
                int ret = evaluateJsImp(js, sourceURL);
                // JsBridge.evaluateJs returns -1 for empty script, and any other result counts as
                // success here.
                MonitorUtil.sendMonitor(isInitEnv ? "prepare_env" : "eval_js", ret != -1);
            }
        });
    }

    private int evaluateJsImp(String js, String sourceURL) {
        return JsBridge.evaluateJs(js, sourceURL);
    }

    /**
     * 调用js回调函数
     *
     * @param callback
     */
    public void invokeJsFunc(String callback, JsResponse response) {
        // Nothing is sent unless there is both a response and a callback name.
        if (response == null || TextUtils.isEmpty(callback)) {
            return;
        }
        Message message = new Message();
        message.eventName = "jsCallback";
        message.callback = callback;

        // Example: a response with code 0 and desc "ok" becomes a "jsCallback" message whose
        // params carry code, desc and data, which JsBridge serialises into a listenEventFromVm
        // call.
        message.params.put("code", response.code);
        message.params.put("desc", response.desc);
        message.params.put("data", response.data);
        invokeJsFunc(message);
    }

    private final void invokeJsFunc(final Message message) {
        ThreadHelper.postToSub(new Runnable() {
            @Override
            public void run() {
                JsBridge.sendMsgToJs(message);
            }
        });
    }

    /**
     * 释放资源
     */
    public void release() {
        MonitorUtil.release();
        L.release();
        /**
         * 1. 释放子线程消息队列；
         * 2. 清空js里专用通信对象，使其不可用；
         */
        ThreadHelper.removeSubAll();
        // This also clears pending timers and drops the message listener, so later JS events reach
        // no listener.
        JsCommand.release();

        // Posted after both queue clears, so this release task is not removed by them and runs
        // after any engine work already executing.
        ThreadHelper.postToSub(new Runnable() {
            @Override
            public void run() {
                JsBridge.release();
                MonitorUtil.sendMonitor("release");
            }
        });
    }

    /**
     * 设置jsc开启debug模式
     *
     * @param open
     */
    public void setJscDebug(boolean open) {
        // Runs directly on the caller's thread, unlike the other engine calls.
        JsBridge.setDebug(open);
    }
}
