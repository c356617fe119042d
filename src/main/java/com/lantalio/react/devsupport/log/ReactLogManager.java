/*
 * Keeps one process-wide buffer of log lines and uploads it as JSON batches from a background
 * thread. postLog formats each entry and enqueues it only if the filter cares about its tag.
 * startTrace starts a worker that drains the queue into a JSON array every 500 ms and POSTs it. A
 * failed batch is kept and retried as is before any new entries are drained. mLock guards
 * singleton creation and start/stop, while the concurrent queue lets postLog run without locking.
 */
package com.lantalio.react.devsupport.log;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.facebook.infer.annotation.Assertions;
import com.lantalio.network.okhttp.QOkHttpClient;

import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ReactLogManager {

    /**
     * These values match the android.util.Log priority constants, which lets callers pass those
     * constants straight through.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    /**
     * fastjson serializes the public fields into each array element, and time is captured when the
     * entry is created, not when it is sent.
     */
    public class LogBean implements Serializable {
        public long time = System.currentTimeMillis();
        public String tag;
        public String message;

        public LogBean(String tag, String message) {
            this.tag = tag;
            this.message = message;
        }
    }

    private static final int LOOP_INTERVAL = 500;
    /**
     * For example, priority 6, tag "Net", device "dev" and message "x" produce "E/Net [dev] x".
     */
    private static final String TEMPLATE_LOG = "%s/%s [%s] %s";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String mDevice = "unknown";
    private static volatile ReactLogManager INSTANCE;
    private static final Object mLock = new Object();
    private Queue<LogBean> mQueue = new ConcurrentLinkedQueue();
    private volatile boolean mLoop = false;
    private volatile Thread mWorker = null;
    private LogFilter mFilter = new LogFilter();
    private String mUrl = "http://0.0.0.0/log";
    /**
     * A one-second connect timeout makes an unreachable server fail fast, so the worker loop keeps
     * its rhythm.
     */
    private QOkHttpClient okHttpClient =
            new QOkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.SECONDS).build();

    private ReactLogManager() {
    }

    /**
     * Double-checked locking; INSTANCE is volatile so other threads see a fully constructed
     * object.
     */
    public static ReactLogManager getInstance() {
        if(INSTANCE == null) {
            synchronized(mLock) {
                if(INSTANCE == null) {
                    INSTANCE = new ReactLogManager();
                }
            }
        }
        return INSTANCE;
    }

    public void setServerUrl(String url) {
        mUrl = Assertions.assertNotNull(url);
    }

    public void startTrace() {
        startTrace(null);
    }

    /**
     * A null or empty device keeps the previous name. Entries already queued keep the device they
     * were formatted with.
     */
    public void startTrace(String device) {
        synchronized(mLock) {
            mDevice = TextUtils.isEmpty(device) ? mDevice : device;
            if(isWork()) {
                return;
            }

            invokeWorker();
        }
    }

    private boolean isWork() {
        return mLoop;
    }

    /**
     * Called only while holding mLock. Storing the new thread in mWorker makes any older worker
     * exit at its next loop check.
     */
    private void invokeWorker() {
        mLoop = true;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // stopTrace clears mLoop; the thread leaves after its current send and sleep,
                    // or once a newer worker has replaced it.
                    while(mLoop && mWorker == Thread.currentThread()) {
                        sendLogToNet();
                        Thread.sleep(LOOP_INTERVAL);
                    }
                } catch(InterruptedException e) {
                }
            }
        });
        mWorker = worker;
        worker.start();
    }

    private String mPendingLogs = null; // 失败队列

    /**
     * Synchronized on the instance rather than mLock, so an overlapping worker cannot drain or
     * send concurrently.
     */
    private synchronized void sendLogToNet() {
        if(mQueue.isEmpty() && mPendingLogs == null) {
            return;
        }

        // The queue is drained only when nothing is pending, so a failing batch holds back new
        // drains while entries keep piling up in the queue.
        if(mPendingLogs == null) {
            JSONArray array = new JSONArray();
            while(!mQueue.isEmpty()) {
                LogBean bean = mQueue.poll();
                // The filter is checked again here because it may have changed through apply after
                // the entry was queued.
                if(bean != null && mFilter.careThisTag(bean.tag)) {
                    array.add(bean);
                }
            }
            mPendingLogs = array.toJSONString();
        }

        if(!TextUtils.isEmpty(mPendingLogs)) {
            // Success clears the pending batch; failure keeps the identical string for the next
            // loop pass.
            mPendingLogs = sendJsonToServer(mPendingLogs) ? null : mPendingLogs;
        }
    }

    /**
     * Returns true only for a successful HTTP status, and false on an IOException such as a
     * timeout. The response is closed in finally to release the connection.
     */
    private boolean sendJsonToServer(String json) {
        RequestBody reqBody = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(mUrl)
                .post(reqBody)
                .build();

        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
            return response.isSuccessful();
        } catch(IOException e) {
            return false;
        } finally {
            if(response != null) {
                response.close();
            }
        }
    }

    public void stopTrace() {
        synchronized(mLock) {
            // Clears only the flag. The worker finishes its current send and sleep, and queued or
            // pending logs stay in memory.
            mLoop = false;
        }
    }

    public void postLog(int priority, String tag, String msg) {
        // Rejected tags are dropped before formatting, so no string is built for them.
        if(!mFilter.careThisTag(tag)) {
            return;
        }

        mQueue.add(new LogBean(tag, String.format(Locale.US, TEMPLATE_LOG, parsePriority(priority), tag, mDevice, msg)));
    }

    public void apply(LogFilter filter) {
        mFilter.apply(filter);
    }

    public LogFilter getLogFilter() {
        return mFilter;
    }

    private String parsePriority(int priority) {
        switch(priority) {
            case VERBOSE:
                return "V";
            case DEBUG:
                return "D";
            case INFO:
                return "I";
            case WARN:
                return "W";
            case ERROR:
                return "E";
            case ASSERT:
                return "A";
            default:
                // Any priority outside 2 to 7 is shown as "U".
                return "U";
        }
    }
}
