/*
 * Collects startup timing marks for the mine page and emits one performance log per module after a
 * full request-and-update cycle. Page-wide marks live on the singleton and each is written only
 * once, with -1 meaning unset. Per-module UCEventMap entries copy those marks and add request and
 * update times tied to one AbsConductor. The did-update call queues a log task, and nothing is
 * written until flush runs the queue.
 */
package com.lantalio.atom.uc.access.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.tools.EnterTypeUtil;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 性能监控日志
 */
public class UCMonitor {
    /**
     * -1 is the unset sentinel for every timestamp here; hasBeenLog and check compare against it.
     */
    public static final long DEFAULT_TIME_VALUE = -1;

    private static UCMonitor instance;

    private long bizStart = DEFAULT_TIME_VALUE;
    private long didLoad = DEFAULT_TIME_VALUE;
    private long onshow = DEFAULT_TIME_VALUE;
    private long didShow = DEFAULT_TIME_VALUE;
    private long clickTime = DEFAULT_TIME_VALUE;
    /**
     * Holds one entry per module key, created on first access and never removed here, so each
     * module keeps its first cycle's state.
     */
    private Map<String, UCEventMap> logMap = new HashMap<>();

    private int isCold = -1;
    private List<Runnable> flushQueue = new LinkedList<>();

    public static synchronized UCMonitor getInstance() {
        if (instance == null) {
            instance = new UCMonitor();
        }
        return instance;
    }

    private void enqueueLog(String pageId, UCEventMap eventMap) {
        // hasBeenLog is set before the task runs, so a repeated did-update for the same module
        // fails check and is queued only once.
        if (eventMap != null && eventMap.check()) {
            eventMap.hasBeenLog = true;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // The log is built at flush time, not when the task is queued, so isCold, the
                    // refreshed page marks and eventTs all reflect the moment flush runs.
                    final UCPerformanceLog log = new UCPerformanceLog(pageId, generateIsCold());
                    eventMap.updateMap();
                    log.eventMap = eventMap;
                    log.eventTs = System.currentTimeMillis();
                    // hasBeenLog is kept out of the JSON by its JSONField setting, and requestID
                    // was already cleared by check.
                    String log_ = "pubMonitor" + JsonUtils2.toJson(log);
                    new UELog(QApplication.getContext()).log("", log_);
                    QLog.d("PMonitor", log_);

                }
            };
            flushQueue.add(task);
        }
    }

    /**
     * Runs the tasks on the calling thread in queue order; if a task throws, the list is not
     * cleared.
     */
    public void flush() {
        if (!flushQueue.isEmpty()) {
            for (Runnable runnable : flushQueue) {
                runnable.run();
            }
            flushQueue.clear();
        }
    }

    /**
     * 计算启动类型，只计算一次
     */
    private int generateIsCold() {
        // Computed once on first use: COVER_INSTALL gives 4, NORMAL gives 1 and FIRST_INSTALL
        // gives 3. Any other install type leaves -1, so the lookup repeats on the next log.
        if (isCold == -1) {
            EnterTypeUtil.InstallationType enterType = EnterTypeUtil.getEnterType(QApplication.getContext(), GlobalEnv.getInstance().getVid());
            switch (enterType) {
                // 覆盖安装
                case COVER_INSTALL:
                    isCold = 4;
                    break;
                case NORMAL:
                    isCold = 1;
                    break;
                case FIRST_INSTALL:
                    isCold = 3;
                    break;
            }
        }
        return isCold;
    }

    // ======================= log start ====================

    public void recordMonitorClickTimeLog(long clickTime) {
        // Each page mark keeps its first value; later calls are ignored because no method here
        // resets the fields to -1.
        if (!hasBeenLog(this.clickTime)) {
            this.clickTime = clickTime;
        }
    }

    public void recordMonitorBizStartLog() {
        if (!hasBeenLog(bizStart)) {
            bizStart = System.currentTimeMillis();
        }
    }

    public void recordMonitorDoneLog() {
        if (!hasBeenLog(didLoad)) {
            this.didLoad = System.currentTimeMillis();
        }
    }

    public void recordMonitorShowLog() {
        if (!hasBeenLog(onshow)) {
            onshow = System.currentTimeMillis();
        }
    }

    public void recordMonitorDidShow() {
        if (!hasBeenLog(didShow)) {
            this.didShow = System.currentTimeMillis();
        }
    }

    /**
     * reqStart is also the end time when isStart is false. For example, start(100, c1) sets
     * reqStart to 100 and requestID to c1, and a later start(150, c2) is ignored. After that,
     * end(300, c2) does not match, while end(300, c1) sets reqEnd to 300.
     */
    public void recordMonitorReq(@UCModuleType String moduleType, long reqStart, boolean isStart, AbsConductor requestID) {
        UCEventMap map = recordMonitor(moduleType);
        if (isStart) {
            if (map.reqStart == DEFAULT_TIME_VALUE) {
                map.reqStart = reqStart;
                map.requestID = requestID;
            }
        } else {
            if (requestID != null && requestID.equals(map.requestID)) {
                map.reqEnd = reqStart;
            }
        }
    }

    public void recordMonitorUpdate(@UCModuleType String moduleType, long willUpdate, boolean isWillUpdate, AbsConductor conductor) {
        UCEventMap map = recordMonitor(moduleType);
        // Only the conductor that opened the request may set update times, and the did-update call
        // then tries to queue the log.
        if (map != null && conductor != null && conductor.equals(map.requestID)) {
            if (isWillUpdate) { // will call
                map.willUpdate = willUpdate;
            } else {
                map.didUpdate = willUpdate;

                enqueueLog(moduleType, map);
            }
        }
    }

    public UCEventMap recordMonitor(@UCModuleType String moduleType) {
        UCEventMap map = logMap.get(moduleType);
        if (map == null) {
            map = new UCEventMap();
            logMap.put(moduleType, map);
        }
        return map;
    }

    /**
     * 已经记录过log 了
     *
     * @return 时间已记录时为true
     */
    public boolean hasBeenLog(long logData) {
        return logData != DEFAULT_TIME_VALUE;
    }

    // ============== 内部数据结构 start =====

    private static class UCPerformanceLog {
        /**
         * Fields serialized as the log body; the constructor fixes businessType and pageType.
         */
        public String businessType;
        public String pageType;

        public String pageId;
        public int isCold = -1;

        public UCEventMap eventMap;
        public long eventTs;

        public UCPerformanceLog(String pageId, int isCold) {
            this.pageId = pageId;
            this.isCold = isCold;
            this.businessType = "pp";
            this.pageType = "native";
        }

        public UCPerformanceLog(@UCModuleType String pageId) {
            this(pageId, -1);
        }
    }

    public static class UCEventMap {
        public long bizStart = DEFAULT_TIME_VALUE;
        public long didLoad = DEFAULT_TIME_VALUE;
        public long didShow = DEFAULT_TIME_VALUE;
        public long onshow = DEFAULT_TIME_VALUE;
        public long clickTime = DEFAULT_TIME_VALUE;
        @JSONField(serialize = false, deserialize = false)
        public boolean hasBeenLog = false;

        public long reqStart = DEFAULT_TIME_VALUE;
        public long willUpdate = DEFAULT_TIME_VALUE;
        public long reqEnd = DEFAULT_TIME_VALUE;
        public long didUpdate = DEFAULT_TIME_VALUE;


        public AbsConductor requestID;

        /**
         * Reads the singleton fields directly, so any mark still at -1 here stays -1 until check
         * or updateMap refreshes it.
         */
        public UCEventMap() {
            clickTime = UCMonitor.getInstance().clickTime;
            bizStart = UCMonitor.getInstance().bizStart;
            didLoad = UCMonitor.getInstance().didLoad;
            onshow = UCMonitor.getInstance().onshow;
            didShow = UCMonitor.getInstance().didShow;
        }

        /**
         * Besides testing readiness, it backfills onshow and clears requestID even when it returns
         * false, so later request or update calls carrying that conductor no longer match this
         * entry.
         */
        public boolean check() {
            // onshow未记录时，补上当前的onshow
            if (onshow == DEFAULT_TIME_VALUE && UCMonitor.getInstance().onshow != DEFAULT_TIME_VALUE) {
                onshow = UCMonitor.getInstance().onshow;
            }

            requestID = null;

            // 1. 没有记录过
            // 2. req 请求完成
            // 3. update 完成
            return !hasBeenLog && reqStart != DEFAULT_TIME_VALUE && reqEnd != DEFAULT_TIME_VALUE && willUpdate != DEFAULT_TIME_VALUE && didUpdate != DEFAULT_TIME_VALUE;
        }

        /**
         * Overwrites all five page marks with the singleton's current values, including -1 for any
         * mark still unset.
         */
        public void updateMap() {
            clickTime = UCMonitor.getInstance().clickTime;
            didLoad = UCMonitor.getInstance().didLoad;
            onshow = UCMonitor.getInstance().onshow;
            bizStart = UCMonitor.getInstance().bizStart;
            didShow = UCMonitor.getInstance().didShow;
        }
    }

    // ============== 内部数据结构 end =====

    public @interface UCModuleType {
        /**
         * These strings are the module keys in logMap and become pageId in the emitted log.
         */
        String UC_MINE_NATIVE_FUNC = "myNativeFunction";
        String UC_MINE_NATIVE_TASK = "myNativeDailyTask";
        String UC_MINE_NATIVE_AREA = "myNativeArea";
        String UC_MINE_NATIVE_COMMON = "myNativeCommon";
        String UC_MINE_NATIVE = "myNative";
    }
}
