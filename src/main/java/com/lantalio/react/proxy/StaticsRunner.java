/*
 * Times paired begin and end statistic events matched by a string key, and forwards the elapsed
 * time to the statistics proxy from the runtime configuration. signBegin creates and starts a
 * StaticTask and stores it in a concurrent map under its key. signEnd removes the task, stops its
 * clock, rewrites params for the "b_load_time" type and hands both to invokeQAV. signStop removes
 * and stops a task without logging anything. Between start and end, each task keeps a
 * ForegroundUtil listener registered, so a move to the background suppresses its log; log forwards
 * a one-off event directly.
 */
package com.lantalio.react.proxy;

import android.text.TextUtils;

import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.utils.ForegroundUtil;
import com.cyvabex.core.base.YReactStaticsInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StaticsRunner implements YReactStaticsInterface {

    // 存放所有触发埋点的task，收集开始的埋点与结束的埋点一一对应起来
    private Map<String, StaticTask> staticTaskMap = new ConcurrentHashMap<>();

    @Override
    public void signBegin(String type, String key) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(key)) {
            return;
        }

        StaticTask task = new StaticTask(type, key);
        task.start();
        // A second begin for the same key replaces the pending task; the old task is ended only to
        // unregister its listener and is never logged.
        StaticTask previous = staticTaskMap.put(key, task);
        if (previous != null) {
            previous.end();
        }
    }

    @Override
    public void signEnd(String key, JSONObject params) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Because the task is removed here, an end for an unknown or already-ended key does
        // nothing, so each begin produces at most one log.
        StaticTask task = staticTaskMap.remove(key);
        if (task == null) {
            return;
        }

        task.end();

        //b_load的统计比较特殊
        //计算要输出的json param
        if ("b_load_time".equals(task.getType())) {
            // The object returned by the factory replaces the caller's params, and that object
            // receives the "time" field.
            params = StatisticJsonFactory.generateBLoadParam(params);
        }

        invokeQAV(task, params);
    }

    @Override
    public void signStop(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        StaticTask task = staticTaskMap.remove(key);
        if (task != null) {
            task.end();
        }
    }

    private void invokeQAV(StaticTask task, JSONObject param) {

        String type = task.getType();
        final StatisticsProxy statisticsProxyInterface = QRNRuntime.getInstance().getQRNConfigure().getStatisticsProxy();
        if (statisticsProxyInterface == null || TextUtils.isEmpty(type) || param == null) {
            return;
        }

        // A task whose listener saw onBecameBackground at any point between start and end is
        // dropped without logging.
        if (task.isHasBeenBackGround()) {
            return;
        }

        long startTime = task.getStartTime();
        long endTime = task.getEndTime();
        try {
            // The nanoTime difference divided by 1,000,000 gives whole milliseconds, truncated;
            // for example 2,500,000 ns becomes 2.
            param.put("time", (endTime - startTime) / (1000 * 1000));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        statisticsProxyInterface.invokeQAVLog(type, param.toString());
    }

    @Override
    public void log(String key, JSONObject param) {
        final StatisticsProxy statisticsProxyInterface = QRNRuntime.getInstance().getQRNConfigure().getStatisticsProxy();
        if (statisticsProxyInterface != null) {
            statisticsProxyInterface.invokeQAVLog(key, param.toString());
        }
    }

    /**
     * Holds one timed span: nanoTime stamps for start and end, plus a flag that only its own
     * listener sets.
     */
    class StaticTask {
        private long startNanoTime;

        private long endNanoTime;

        private ForegroundUtil.Listener listener;

        private boolean hasBeenBackGround = false;

        private String key;

        private String type;

        public StaticTask(String type, String key) {
            this.key = key;
            this.type = type;
            this.listener = new ForegroundUtil.Listener() {
                @Override
                public void onBecameForeground() {

                }

                @Override
                public void onBecameBackground() {
                    hasBeenBackGround = true;
                }
            };
        }

        public long getStartTime() {
            return startNanoTime;
        }

        public void setStartTime(long time) {
            this.startNanoTime = time;
        }

        public long getEndTime() {
            return endNanoTime;
        }

        public void setEndTime(long time) {
            endNanoTime = time;
        }

        public boolean isHasBeenBackGround() {
            return hasBeenBackGround;
        }

        /**
         * The listener is added in start and removed in end, so the background flag only covers
         * the span between the two calls.
         */
        public void start() {
            ForegroundUtil.get().addListener(listener);
            startNanoTime = System.nanoTime();
        }

        public void end() {
            ForegroundUtil.get().removeListener(listener);
            endNanoTime = System.nanoTime();
        }

        public String getKey() {
            return key;
        }

        public String getType() {
            return type;
        }
    }
}
