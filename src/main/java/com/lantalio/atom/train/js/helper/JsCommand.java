/*
 * Routes JSON messages from the JavaScript side: receiveMsgFromJs parses each into a Message, then
 * schedules or cancels a timer or publishes it through EventManager on the main thread. Timers
 * live in sTaskMap under ids from ID and run on ThreadHelper's sub thread, calling back into
 * JsBridge. One static listener serves synchronous requests through obtainSync and receives error
 * reports posted to the main thread. After release, timers and queued sub-thread work are gone and
 * the listener must be set again.
 */
package com.lantalio.atom.train.js.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.js.model.Message;
import com.lantalio.atom.train.js.model.TimerTask;
import com.lantalio.atom.train.js.util.L;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

class JsCommand {

    private static final String TAG = "Command";

    /**
     * Timer ids come from incrementAndGet, so the first id handed out is 11, and ids stay above
     * the negative error codes and the 0 that receiveMsgFromJs returns for other messages.
     */
    private static final AtomicLong ID = new AtomicLong(10);

    private static HashMap<Long, TimerTask> sTaskMap = new HashMap<>();

    private static ArrayList<Long> sCacheCbList = new ArrayList<>();

    public interface OnReceiveJsMsgListener {
        String onReceiveJsMsgSync(String msg);

        void onJscVmError(String errInfo);

        void onJsRuntimeError(String errInfo);
    }

    private static OnReceiveJsMsgListener sMsgListener;

    /**
     * 接收js发来的消息
     *
     * @param msg
     */
    public static long receiveMsgFromJs(String msg) {
        // Returns -1 for an empty string and -2 when parsing fails. Timer requests return a new
        // timer id, or -1 if the callback is empty. Every other message, including clears, returns
        // 0.
        if (TextUtils.isEmpty(msg)) {
            return -1;
        }
        L.e(TAG, "receiveMsgFromJs: " + msg);

        Message message = parseMsg(msg);
        if (message == null) {
            return -2;
        }
        JSONObject params = message.params;
        // A missing params object gives a delay of 0, so setTimeoutInJsTimer with no params fires
        // on the sub thread's next turn.
        if ("setTimeoutInJsTimer".equals(message.eventName)) {
            return addTimer(message.callback, params == null ? 0 : params.getLongValue("delay"), 0, false);
        } else if ("setIntervalInJsTimer".equals(message.eventName)) {
            return addTimer(message.callback, params == null ? 0 : params.getLongValue("delay"), 0, true);
        } else if ("clearTimeoutInJsTimer".equals(message.eventName) ||
                "clearIntervalInJsTimer".equals(message.eventName)) {
            Long clearCbID = params.getLong("timerId");
            if (clearCbID != null) {
                clearTimer(clearCbID);
            }
        } else {
            publishInMainThread(message);
        }
        return 0;
    }

    private static void publishInMainThread(final Message msg) {
        ThreadHelper.postToMain(new Runnable() {
            @Override
            public void run() {
                try {
                    // An exception here is logged and rethrown, wrapped with the message's JSON,
                    // so it propagates out of the main thread's Handler dispatch. It does not
                    // reach the caller of receiveMsgFromJs, which has already returned 0.
                    EventManager.getInstance().publish(msg.eventName, msg);
                } catch (Exception e) {
                    QLog.e(e);
                    throw new IllegalArgumentException("Maybe js args invalid : " + JSON.toJSONString(msg), e);
                }
            }
        });
    }

    private static Message parseMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        Message message = null;
        try {
            message = JSON.parseObject(msg, Message.class);
        } catch (Exception e) {
            L.e(TAG, "JS protocol error: " + msg);
            final String errInfo = "JS protocol error: " + e.getMessage();
            L.e(TAG, errInfo);
            //当前运行在js线程，需要切到主线程回调
            reportJsError(errInfo);
        }
        return message;
    }

    /**
     * js立马需要一个同步的返回值，因此直接调用业务线程方法，返回结果，不要再线程之间切换
     *
     * @param params
     * @return
     */
    public static String obtainSync(String params) {
        if (sMsgListener != null) {
            long start = System.currentTimeMillis();
            try {
                // Runs the listener on the calling thread and blocks until it returns; calls
                // taking over 200 ms are logged with their params. Without a listener the result
                // is an empty string.
                String result = sMsgListener.onReceiveJsMsgSync(params);
                long time = System.currentTimeMillis() - start;

                L.e(TAG, " obtainSync take time : " + time);
                if (time > 200) {
                    L.e(TAG, "-------- !!!--------  A lot of time wasted in obtainSync :  " + params);
                }
                return result;
            } catch (Exception e) {
                QLog.e(e);
                throw new IllegalArgumentException("Maybe js args invalid : " + params, e);

            }
        }
        return "";
    }

    private static long addTimer(String cb, long delay, long timer, final boolean isLoop) {
        if (TextUtils.isEmpty(cb)) {
            L.e(TAG, "cb is empty when addTimer");
            return -1;
        }
        final long id = ID.incrementAndGet();
        final Runnable timerRunnable = new Runnable() {
            @Override
            public void run() {
                // Each run rechecks the map, so a timer that is cleared or released after being
                // queued does nothing. An interval reposts this same runnable after the task's
                // delayTime, which keeps it cancellable by clearTimer's removeFromSub. A timeout
                // removes its entry after calling the function.
                TimerTask task = sTaskMap.get(id);
                if (task != null) {
                    JsBridge.callJsFunc(task.func, task.thisObj, 0, "");
                    if (isLoop) {
                        ThreadHelper.postToSub(this, task.delayTime);
                    } else {
                        sTaskMap.remove(id);
                        ThreadHelper.removeFromSub(this);
                    }
                }
            }
        };
        TimerTask task = new TimerTask(timerRunnable, cb, timer, id, delay);
        sTaskMap.put(id, task);
        ThreadHelper.postToSub(timerRunnable, delay);
        return id;
    }

    public static long addSetTimeout(long delay, String func, long thisObj) {
        return 0;
    }

    public static long addSetInterval(long delay, String func, long thisObj) {
        return 0;
    }

    public static void clearTimer(double timerId) {
        // The double id is cast to long, so a whole-number id such as 11.0 finds timer 11; an
        // unknown id does nothing.
        TimerTask task = sTaskMap.remove((long) timerId);
        if (task != null) {
            ThreadHelper.removeFromSub(task.task);
        }
    }

    public static void detectJscVmError(final String info) {
        L.e(TAG, "detectJscVmError: " + info);
        //当前运行在js线程，需要切到主线程回调
        if (sMsgListener == null) {
            return;
        }
        ThreadHelper.postToMain(new Runnable() {
            @Override
            public void run() {
                // sMsgListener is checked again because release may null it between the post and
                // this run.
                if (sMsgListener != null) {
                    sMsgListener.onJscVmError(info);
                }
            }
        });
    }

    public static void reportJsError(final String errInfo) {
        if (sMsgListener == null) {
            return;
        }

        if (TextUtils.isEmpty(errInfo)) {
            return;
        }
        //当前运行在js线程，需要切到主线程回调
        ThreadHelper.postToMain(new Runnable() {
            @Override
            public void run() {
                if (sMsgListener != null) {
                    sMsgListener.onJsRuntimeError(errInfo);
                }
            }
        });
    }

    private static void reportJsError(String name, String message, String stack, String line, String column) {
        if (sMsgListener == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("message", message);
        params.put("stack", stack);
        params.put("line", line);
        params.put("column", column);
        reportJsError(JSON.toJSONString(params));
    }

    public static void release() {
        sTaskMap.clear();
        ThreadHelper.removeSubAll();
        sMsgListener = null;
    }

    public static ArrayList<Long> getCacheCbList() {
        return sCacheCbList;
    }

    public static void setOnReceiveJsMsgListener(OnReceiveJsMsgListener msgListener) {
        sMsgListener = msgListener;
    }
}
