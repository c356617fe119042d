package com.ctrip.ubt.mobile;

import android.content.Context;

import com.ctrip.ubt.mobile.common.TraceCode;

import java.util.Map;

/**
 * Declares the public tracking operations of the agent: setup with context, user agent, sequence,
 * debug flag and environment; page-view tracking with attributes and tags; metrics, delta metrics
 * and events; key-value traces with optional priority or tags; and Activity-style lifecycle hooks.
 * The interface holds no state of its own. Implementations decide how calls are ordered, and most
 * likely expect init before anything else. Several methods are overloads that differ only in
 * whether priority, tags or attributes are passed.
 */
public interface UBTAgent {
    void init(Context context, String userAgent, String sequence, boolean isDebug, Environment env);
    int startPageView(String pageId, Map<String, Object> pAttrs, Map<String, String> pTags);
    int createPageviewIdentify();
    void appendCurrentPVAttributes(Map<String, Object> pAttrs);
    void setGlobalVars(Map<String, Object> gAttrs);
    void sendMetric(String name, Number val, Map<String, ? extends Object> tags, short priority);
    void sendMetric(String name, Number val, Map<String, ? extends Object> tags);
    void sendEvent(String eventType, String targetUri, String desc, Map<String, Object> attrs);
    void initDeltaMetric(String name, double val);
    void sendDeltaMetric(String name, double val, Map<String, String> tags);
    void onCreate();
    void onResume();
    void onPause();
    void onStart();
    void onDestory();
    void appTerminated();
    void trace(String key, Object value);
    void trace(String key, Object value, short priority);
    void trace(String key, Object value, Map<String, String> tags);
    TraceCode traceWithCode(String value);
    int startPageView(String pageId, Map<String, Object> attrs);
    int startPageView(String pageId);
    Map<String, String> getCurrentPage();
    String startHybridPage(String ptag);
    Map<String, String> trackJSLog(String level, Map metric);
    void wrapReactJSException(Map metric);
    void trackMonitor(String metric, Number timerSecond, Map<String, ? extends Object> tags);
}
