/*
 * Singleton that bridges a JS VM worker and native events. On initialization it records a snapshot
 * of environment data, registers itself with EventManager for every plugin event, reads server
 * config and starts a ping/pong heartbeat on the sub thread. Native events reach onEventChanged
 * and are moved to the main thread, then handled locally (ready, pong), forwarded to
 * HyBridgeManager, or dispatched to JscPluginManager, whose result JsResponseHandler sends back to
 * the JS callback. VM errors trigger restart, which releases and re-initializes only after
 * UpgradeJscQpManager supplies non-empty JS.
 */
package com.lantalio.atom.train.common.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.http.HttpManager;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.js.helper.AbstractWorkerManager;
import com.lantalio.atom.train.js.model.JsResponse;
import com.lantalio.atom.train.js.model.Message;
import com.lantalio.atom.train.js.util.L;
import com.lantalio.atom.train.js.util.MonitorUtil;
import com.lantalio.atom.train.jscplugin.JscPluginManager;
import com.lantalio.atom.train.jscplugin.adapter.JscResponse;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 火车票V2管家, 处理与JS的通信：
 *
 *  1. 监听Native事件
 *  2. 处理外部事件（JS事件）
 */
public class JsWorkerManager extends AbstractWorkerManager implements EventManager.OnEventObserver {

    /**
     * Sub-event name carried in params.event of a train.triggerEvent message; its arrival runs
     * onJscReady. The ping goes out inside train.onTrainEvent, and the pong comes back as a
     * train.triggerEvent sub-event.
     */
    public static final String EVENT_JSC_WORKER_READY = "jscWorkerReady";
    protected static final String EVENT_JSC_HEART_BEAT_PING = "jscHeartBeatPing";
    protected static final String EVENT_JSC_HEART_BEAT_PONG = "jscHeartBeatPong";

    /**
     * volatile is required by the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile JsWorkerManager sInstance;

    /** 需要转发给HyBridge的事件Array */
    private static final String[] HY_EVENTS = new String[] {
            "hyViewDidLoad", "LoginSuccessEvent", "LogoutSuccessEvent",
            "FaceVerificationSuccessEvent", "sendUserDataToAdr"
    };

    /** 业务环境数据 */
    private JSONObject mEnvInfo =  null;
    /** JS初始化Flag */
    private boolean isInitialized;

    /** JSC心跳检测开关, 可由服务端配置 */
    private boolean openJscHeartBeat = true;
    /** trace jsc vm delay*/
    private int mTalkDelaymillis = 30000;
    /** listen PONG msg delay*/
    private int listenPongDelay = 1000;

    /**
     * Set in onInitialized and read by onJscReady to bucket the JS load time, then reset to 0.
     */
    private long mInitJsTimestamp;

    /**
     * Ascending bucket upper bounds in seconds used by getLaunchJsSection: step 1 up to 30, then
     * step 5 up to 60.
     */
    private static final int[] TIME_GAP_ARR = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
                                                21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 35, 40, 45, 50, 55, 60};

    /**
     * Used for error-log posts: the body is read and discarded, and failures are ignored.
     */
    private HttpManager.ResponseCallback mDefaultResponseCallback = new HttpManager.ResponseCallback() {
        @Override
        public void onResponse(HttpManager.Response response) {
            try {
                response.getString();
            } catch (Exception e) {
                QLog.e(e);
            }
        }

        @Override
        public void onFailure(Exception e) {

        }
    };


    /** inner class  */
    private class JsErrorInfo implements Serializable {
        /**
         * All fields are filled when the object is constructed, so the timestamp and ids reflect
         * the moment the error is reported.
         */
        private static final long serialVersionUID = 1L;
        /**
         * The single quotes are part of the stored value and are serialized as-is.
         */
        public String key = "'jscNative'";
        public String timeStamp = CalendarUtil.calendarToString(CalendarUtil.getServerTime(), "yyyy-MM-dd HH:mm:ss");
        public String os = "android_" + android.os.Build.VERSION.RELEASE;
        public String vid = GlobalEnv.getInstance().getVid();
        public String uid = GlobalEnv.getInstance().getUid();
        public Map data = new HashMap();
    }

    /**
     * Binds a plugin result to the message that triggered it; messages without a callback get no
     * reply.
     */
    private class JsResponseHandler implements JscResponse.OnJsResponseCompleteListener {
        private Message message;
        public JsResponseHandler(Message message) {
            this.message = message;
        }

        @Override
        public void onJsResponseSucc(JSONObject obj) {
            if (message == null || !message.hasCallback()) {
                return;
            }
            final JsResponse response = new JsResponse();
            // A success with a null object still answers the callback, with desc set and data left
            // empty.
            if (obj == null) {
                response.desc = "no response!";
            } else {
                response.data = obj;
            }
            invokeJsFunc(message.callback, response);
        }

        @Override
        public void onJsResponseFail(int code, String msg) {
            if (message == null || !message.hasCallback()) {
                return;
            }
            final JsResponse response = new JsResponse();
            response.code = "" + code;
            response.desc = msg;
            invokeJsFunc(message.callback, response);
        }
    }

    /**
     * JS通信管家是单例，整个App只允许一个
     */
    public static JsWorkerManager getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (JsWorkerManager.class) {
                if (sInstance == null) {
                    sInstance = new JsWorkerManager();
                }
            }
        }

        return sInstance;
    }

    private JsWorkerManager() {}

    @Override
    protected void onInitialized(boolean useJsc) {
        // Reports how long the VM took to start, in buckets of seconds since mInitVmTimestamp.
        MonitorUtil.sendMonitor("launch_jsc_vm_time_" + getLaunchJsSection(mInitVmTimestamp));

        // 1. 准备数据, 如公共参数等
        prepareEnvInfo();
        mInitJsTimestamp = System.currentTimeMillis();

        // Debug mode is on in every non-release build.
        setJscDebug(!GlobalEnv.getInstance().isRelease());

        // 2. 监听事件
        List<String> pluginEvents = JscPluginManager.getInstance().getAllEvents();
        // The plugin event list is copied into an array before registering.
        String[] events = new String[pluginEvents.size()];
        pluginEvents.toArray(events);
        for (String event : events) {
            EventManager.getInstance().regist(event, this);
        }

        // 3. 检查配置项
        initConfigParam();

        // 4. 设置状态位
        isInitialized = useJsc;

        // openJscHeartBeat is read in initConfigParam just above, so the server switch already
        // applies to the first timer.
        if (useJsc && openJscHeartBeat) {
            setHeartBeatTimer();
        }
    }

    /**
     * 释放
     */
    @Override
    public void release() {
        // Both runnables are removed before super.release, so no ping or pong timeout fires
        // against a released VM.
        UIUtil.removeFromSub(jscHeartBeatRunnable);
        UIUtil.removeFromSub(checkPongHeartBeat);
        super.release();
        isInitialized = false;
    }

    /**
     * onJscReady 回调
     */
    private void onJscReady() {
        L.e(TAG, "onJscReady  ...  ");

        // JS time is measured from onInitialized; total time is measured from mInitVmTimestamp.
        MonitorUtil.sendMonitor("launch_jsc_js_time_" + getLaunchJsSection(mInitJsTimestamp));
        MonitorUtil.sendMonitor("launch_jsc_all_time_" + getLaunchJsSection(mInitVmTimestamp));

        // Zeroing means a second ready event measures from the epoch, which lands in the 99999
        // bucket.
        mInitJsTimestamp = 0L;
        mInitVmTimestamp = 0L;

    }

    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * 组装环境数据
     */
    private void prepareEnvInfo() {
        // Built only once. Later calls keep the first snapshot, so later changes such as a new uid
        // are not reflected.
        if (mEnvInfo != null) {
            return;
        }

        JSONObject envInfo = new JSONObject();
        envInfo.put("os", "android");
        envInfo.put("osVersion", android.os.Build.VERSION.RELEASE);
        envInfo.put("osVersionCode", android.os.Build.VERSION.SDK_INT);
        envInfo.put("scheme", GlobalEnv.getInstance().getScheme());
        envInfo.put("uuid", GlobalEnv.getInstance().getUUID());
        envInfo.put("vid", GlobalEnv.getInstance().getVid());
        envInfo.put("gid", GlobalEnv.getInstance().getGid());
        envInfo.put("cid", GlobalEnv.getInstance().getCid());
        envInfo.put("pid", GlobalEnv.getInstance().getPid());
        envInfo.put("uid", GlobalEnv.getInstance().getUid());
        envInfo.put("userId", GlobalEnv.getInstance().getUserId());
        envInfo.put("userName", GlobalEnv.getInstance().getUserName());
        envInfo.put("mac", GlobalEnv.getInstance().getMac());

        // pixelRatio is added only when display metrics are available.
        if(UIUtil.getResources() != null && UIUtil.getResources().getDisplayMetrics() != null) {
            envInfo.put("pixelRatio", UIUtil.getResources().getDisplayMetrics().density);
        }

        mEnvInfo = envInfo;
    }

    /** 监听Native事件 */
    @Override
    public final boolean onEventChanged(String group, final String event, final Object obj) {
        // Payloads that are not a Message are logged and dropped.
        if (obj == null || !(obj instanceof Message)) {
            L.e(TAG, event + " in onEventChanged(obj is not Message) : " + obj);
            return false;
        }

        // Handling always runs on the main thread, either directly or by posting there.
        if (UIUtil.isRunInMainThread()) {
            onReceiveJsEvent(event, (Message) obj);
        } else {
            // 切到main线程处理
            UIUtil.postToMain(new Runnable() {
                @Override
                public void run() {
                    onReceiveJsEvent(event, (Message) obj);
                }
            });
        }

        // Returns false on every path, including after dispatch.
        return false;
    }

    /** 收到Native事件 */
    private void onReceiveJsEvent(String event, Message message) {
        if(message == null) {
            L.e(TAG, event + " in onReceiveJsEvent : message == null !!!");
            return;
        }
        final JSONObject params = message.params;

        // Only train.triggerEvent with non-null params is checked for an inner event name;
        // everything else goes straight to plugins.
        if ("train.triggerEvent".equals(event) && params != null) { // 集中处理的事件, 只有该事件可能为一些特殊事件
            String realEvent = params.getString("event");

            if (EVENT_JSC_WORKER_READY.equals(realEvent)) {
                onJscReady();
            } else if(EVENT_JSC_HEART_BEAT_PONG.equals(realEvent)) {
                // pong的触发
                L.e(TAG, "remove trace R in 1000ms");
                // The pong cancels the pending timeout check posted by sendPingHeartBeat.
                UIUtil.removeFromSub(checkPongHeartBeat);
            } else {
                // 通知给HyBridge的事件
                for (String eventName : HY_EVENTS) {
                    // A matching event receives only the params data sub-object, and is then also
                    // passed to the plugins below.
                    if (eventName.equals(realEvent)) {
                        HyBridgeManager.getInstance().onEventChanged(
                                "EVENT_DEFAULT_GROUP", realEvent, params.getJSONObject("data"));
                        break;
                    }
                }
                invokeHyPlugins(event, message);
            }
        } else {
            invokeHyPlugins(event, message);
        }

    }

    /** 调用自己定制的功能接口  */
    private void invokeHyPlugins(String event, Message message) {
        // The plugin reports back through JsResponseHandler, which answers message.callback.
        JscPluginManager.getInstance().invokeTarget(event,
                message.params, new JsResponseHandler(message));
    }

    /** 收到JS同步消息 */
    @Override
    public String onReceiveJsMsgSync(String msg) {
        L.e(TAG, "onReceiveJsMsgSync  ... :  " + msg);

        JsResponse response = new JsResponse();

        // The reply is always a JSON string; every error case uses code -1 with a description.
        if (TextUtils.isEmpty(msg)) {
            response.code = "-1";
            response.desc = "msg json is empty";
        } else {
            Message message = parseMsg(msg);
            if (message == null) {
                response.code = "-1";
                response.desc = "msg json parse fail";
            } else if ("train.getEnvInfo".equals(message.eventName)) {
                // mEnvInfo is null until onInitialized has run prepareEnvInfo, so an early request
                // returns no data.
                response.data = mEnvInfo;
            } else {
                response.code = "-1";
                response.desc = "not support : " + message.eventName;
            }
        }

        return JSON.toJSONString(response);
    }

    /** 收到JS的异常 */
    @Override
    public void onJsRuntimeError(String msg) {
        L.e(TAG, "onJsRuntimeError  >>>>>>> :  " + msg);
        WatcherManager.sendMonitor("train_jsc_vm_js_runtime_error", true, "");
        // The runtime error text is treated as JSON and turned into a map for the report.
        reportJsError(msg, true); // JS各种错误
        if (!GlobalEnv.getInstance().isRelease()) {
            UIUtil.showLongToast("js Error:   " + msg);
        }
    }

    /** JSC VM内部错误 */
    @Override
    public void onJscVmError(String msg) {
        // The error text is appended to the monitor key, and the VM is then restarted with the app
        // context.
        onWatcherSend("train_jsc_vm_inner_error_" + msg, true, "");
        restart(UIUtil.getContext());
    }

    /** 发送自定义喵点 */
    @Override
    public void onWatcherSend(String key, boolean boo, String val) {
        L.e(TAG, key + "   >>>  " + ( boo ? "succ" : "fail"));
        WatcherManager.sendMonitor(key, boo, val);
    }

    /** 打印JSC日志 */
    @Override
    public void onLogPrint(String tag, String msg) {
        QLog.e(tag, msg);
    }


    /** 重启JS */
    public void restart(final Context context) {
        WatcherManager.sendMonitor("train_jsc_vm_prepare_jsc_restart", true, "");

        // The restart happens only in the callback. If the JS is empty, the current VM stays as it
        // is.
        UpgradeJscQpManager.getInstance().startCheckUpgrade(new UpgradeJscQpManager.OnPreparedJsListener() {
            @Override
            public void onPreparedJs(String js, boolean isUpdate) {
                if(TextUtils.isEmpty(js)) {
                    return;
                }

                // release first clears the timers and the init flag; initialize then starts the
                // new VM before the script runs in it.
                release();
                initialize(context);
                String searchPath = UpgradeJscQpManager.getInstance().getSourceUrl();
                prepareJsEnv(js, searchPath); // 执行JS脚本
                // The value is passed as null here, unlike the empty string used elsewhere.
                onWatcherSend("jsc_restart", true, null);
            }
        });

    }

    /** Json解析 */
    private Message parseMsg(String msg) {
        if(TextUtils.isEmpty(msg)) {
            return null;
        }

        try {
            // A parse failure is reported as plain text (isJson false) and yields null, so callers
            // answer -1.
            return JSON.parseObject(msg, Message.class);
        } catch (Exception e) {
            L.e(TAG, "JS protocol err: " + msg);
            String strError = "JS protocol err: " + e.getMessage();
            L.e(TAG, strError);
            reportJsError(strError, false);

            return null;
        }
    }

    //-------------------异常捕获上报----------------------------------
    /** js异常上报 */
    private void reportJsError(String strJson, boolean isJson) {
        if (TextUtils.isEmpty(strJson)) {
            return;
        }

        // Reports are sent only in release builds.
        if(!GlobalEnv.getInstance().isRelease()) {
            // 开发环境不发送
            return;
        }

        JsErrorInfo info = new JsErrorInfo();
        if(isJson) {
            // JSON text becomes the data map; plain text goes under the "message" key.
            Map kvs = ConvertUtil.strToMap(strJson);
            info.data = kvs;
        } else {
            info.data.put("message", strJson);
        }

        Map<String, String> params = new HashMap<>();
        // The whole info object is serialized into the single "log" form field.
        params.put("log", JSON.toJSONString(info));

        // 异步发送
        String url = "https://log.train.example/h5/train/TrainLog";
        Map header = new HashMap();
        // Posted asynchronously with an empty header map; the callback discards the result.
        HttpManager.getInstance().postAsyn(url, params, header, mDefaultResponseCallback);
    }

    /** 读取服务端配置 */
    private void initConfigParam() {
        // Both timings are in milliseconds. Values not greater than 0 keep the defaults of 30000
        // and 1000.
        String jsTimeoutStr = ServerConfigManager.getInstance().getServerConfig("time.ms.delay.jsc.trace");

        int timeGap = StringUtil.str2Int(jsTimeoutStr);
        if (timeGap > 0) {
            mTalkDelaymillis = timeGap;
        }

        int pongTimeout = StringUtil.str2Int(ServerConfigManager.getInstance().getServerConfig("time.ms.jsc.check.pong"));
        if (pongTimeout > 0) {
            listenPongDelay = pongTimeout;
        }

        // 是否开启jsc心跳监测
        String switchHeartBeat = ServerConfigManager.getInstance().getServerConfig("switch.trace.jsc.vm");
        // An empty switch leaves the heartbeat setting unchanged.
        if(!TextUtils.isEmpty(switchHeartBeat)) {
            openJscHeartBeat = StringUtil.str2Boolean(switchHeartBeat);
        }

    }

    /**
     * Maps elapsed whole seconds to the smallest bound that is at least as large. For example,
     * 1999 ms gives 1 and bucket 1; 17 s gives 17; 33 s gives 35 (between 30 and 35); 61 s gives
     * 99999. A negative gap also falls into bucket 1.
     */
    private int getLaunchJsSection(long initVmTimestamp) {
        int resultSection = -1;
        int gapValue = (int) ((System.currentTimeMillis() - initVmTimestamp) / 1000);
        if (gapValue <= TIME_GAP_ARR[0]) {
            resultSection = TIME_GAP_ARR[0];
        } else if (gapValue > TIME_GAP_ARR[TIME_GAP_ARR.length - 1]) {
            // 逃逸值
            resultSection = 99999;
        } else {
            for (int i = 0; i < TIME_GAP_ARR.length - 1; i++) {
                if (gapValue > TIME_GAP_ARR[i] && gapValue <= TIME_GAP_ARR[i + 1]) {
                    resultSection = TIME_GAP_ARR[i + 1];
                    break;
                }
            }
        }
        return resultSection;
    }

    /**
     * Removing before posting keeps at most one heartbeat pending, even if this is called
     * repeatedly.
     */
    private void setHeartBeatTimer() {
        UIUtil.removeFromSub(jscHeartBeatRunnable);
        UIUtil.postToSub(jscHeartBeatRunnable, mTalkDelaymillis);
    }

    /** ping触发 */
    private void sendPingHeartBeat() {
        MonitorUtil.sendMonitor("jsc_pingpong");

        // The timeout check is posted before the ping is sent, so a fast pong always finds a check
        // to cancel.
        UIUtil.removeFromSub(checkPongHeartBeat);
        UIUtil.postToSub(checkPongHeartBeat, listenPongDelay);

        L.e(TAG, " sendPingHeartBeat ... ");

        Message message = new Message();
        JSONObject params = new JSONObject();
        params.put("event", EVENT_JSC_HEART_BEAT_PING);
        message.params = params;
        message.eventName = "train.onTrainEvent";

        sendMsgToJs(message);
    }

    /**
     * Reschedules itself after each ping, giving one ping every mTalkDelaymillis until release
     * removes it.
     */
    Runnable jscHeartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            sendPingHeartBeat();
            setHeartBeatTimer();
        }
    };

    /**
     * Runs only when no pong arrives within listenPongDelay. It only records a monitor point and
     * does not restart the VM.
     */
    private final Runnable checkPongHeartBeat = new Runnable() {
        @Override
        public void run() {
            // 上报喵点
            MonitorUtil.sendMonitor("jsc_talk_timeout");
        }
    };
}
