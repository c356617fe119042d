/*
 * Sends two kinds of log records through QTrigger: timing metrics for the fingerprint collection
 * and named interaction events. Both use the application context and serialize their payload to a
 * JSON string.
 */
package com.lantalio.atom.defensive.utils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.defensive.model.PerformanceFlowMetric;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.qav.trigger.QTrigger;

public class LogUtil {


    public static void qavLog(String targetId, long timeStamp1, long timeStamp2) {
        PerformanceFlowMetric performanceFlowMetric = new PerformanceFlowMetric(targetId);
        // Only two times are known, so the four start-side fields all take timeStamp1. For
        // example, start 1000 and end 1250 give initial, receive, begin and didMount 1000, and
        // finish 1250.
        performanceFlowMetric.initialTime = timeStamp1;
        performanceFlowMetric.receiveTime = timeStamp1;

        performanceFlowMetric.beginTime = timeStamp1;
        performanceFlowMetric.didMountTime = timeStamp1;

        performanceFlowMetric.finishTime = timeStamp2;
        QTrigger.newLogTrigger(QApplication.getContext())
                .log("FlightStats_PerformanceFlow", JsonUtils.toJsonString(performanceFlowMetric));
    }

    public static void qavLogEvent(String page, String model, String action, String content) {
        JSONObject metric = new JSONObject();
        // Every event carries the app version and a fixed library id, so callers supply only page,
        // model, action and content; content may be empty, as in the callback's events.
        metric.put("qpVer", GlobalEnv.getInstance().getVid());
        metric.put("hybridId", "adr_llama_defensive_lib");
        metric.put("page", page);      //用于标示页面
        metric.put("model", model);
        metric.put("action", action);
        metric.put("content", content);
        QTrigger.newLogTrigger(QApplication.getContext())
                .log("FlightStats_InteractiveEvents", metric.toString());
    }


}
