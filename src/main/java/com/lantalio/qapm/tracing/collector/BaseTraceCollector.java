/*
 * Samples trace data on a timer and stores it in batches, for subclasses that each supply one
 * sample type. After init sets up the list, interval and page finder, a MSG_TRACE message runs
 * collectTraceData, logs and queues the sample, flushes if the batch is full, and then reschedules
 * itself. MSG_STOP_TRACE cancels the loop and flushes what remains. To flush, mTraceDatas is
 * copied and cleared, packData wraps the batch and Storage persists it.
 */
package com.lantalio.qapm.tracing.collector;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lantalio.qapm.ILastPageNameFinder;
import com.lantalio.qapm.QAPM;
import com.lantalio.qapm.core.QAPMHandlerThread;
import com.lantalio.qapm.dao.Storage;
import com.lantalio.qapm.domain.BaseAPMData;
import com.lantalio.qapm.domain.BaseTraceData;
import com.lantalio.qapm.logging.AgentLogManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTraceCollector<T extends BaseAPMData> implements ICollector {
    protected static final int MAX_COUNT_SEND = 30;
    protected static final int MSG_TRACE = 1000;
    protected static final int MSG_STOP_TRACE = 2000;
    protected List<T> mTraceDatas;
    protected ActivityManager mActivityManager;
    protected String mPackgeName;
    protected Application application;
    protected boolean needLog = false;

    private ILastPageNameFinder pageNameFinder;
    private long traceInterval;
    /**
     * The handler runs on the looper of the default QAPM handler thread, so samples are taken and
     * mTraceDatas is changed one at a time on that thread rather than on the caller's.
     */
    protected Handler handler = new Handler(QAPMHandlerThread.getDefaultHandlerThread().getLooper()) {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_TRACE:
                    T data = collectTraceData();
                    logData(data);
                    mTraceDatas.add(data);
                    prepareSendData(false);
                    // Each tick schedules the next only after its own sample is queued, so ticks
                    // are spaced by traceInterval plus the time a sample takes.
                    handler.sendEmptyMessageDelayed(MSG_TRACE, traceInterval);
                    break;
                case MSG_STOP_TRACE:
                    handler.removeMessages(MSG_TRACE);
                    prepareSendData(true);
                    break;
                default:
                    break;
            }
        }
    };

    protected abstract BaseTraceData packData(List<T> mTraceDatas);

    protected void send(List<T> datas) {
        BaseTraceData baseTraceData = packData(datas);
        Storage.newStorage().putData(baseTraceData);
    }

    /**
     * A batch goes out on stop or once it reaches MAX_COUNT_SEND. For example, the 30th queued
     * sample sends all 30 and empties the list, while an empty list sends nothing, even on stop.
     */
    protected void prepareSendData(boolean stop) {
        if (mTraceDatas.isEmpty())
            return;
        if (stop || mTraceDatas.size() >= MAX_COUNT_SEND) {
            // The copy and clear happen before send, so the next sample starts a fresh batch and
            // packData gets a list that no later sample changes.
            List<T> sendDatas = new ArrayList<T>(mTraceDatas);
            mTraceDatas.clear();
            send(sendDatas);
        }
    }

    /**
     * Must run before startCollect, since mTraceDatas is created here and the handler uses it. A
     * zero or negative interval throws IllegalStateException.
     */
    public void init(Application application, long traceInterval, ILastPageNameFinder iPageNameFinder) {
        if (traceInterval <= 0) {
            throw new IllegalStateException("trace数据收集时间间隔不能小于0");
        }
        this.application = application;
        mActivityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        mTraceDatas = new ArrayList<T>(MAX_COUNT_SEND);
        this.traceInterval = traceInterval;
        pageNameFinder = iPageNameFinder;
        mPackgeName = application.getPackageName();
    }

    protected String getLastPageName() {
        return pageNameFinder.getLastPage(true);
    }

    public abstract T collectTraceData();

    protected void logData(BaseAPMData data) {
        if (needLog && !QAPM.getInstance().isRelease()) {
            AgentLogManager.getAgentLog().info(data.toString());
        }
    }
}
