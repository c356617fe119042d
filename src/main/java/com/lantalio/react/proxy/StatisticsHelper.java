package com.lantalio.react.proxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, per hybrid id, the facts of its latest page load that the load statistics report: the
 * page that was started and when, which cached instance served it ("all": a cached business
 * instance, "onlyPL": only the cached platform instance) and where its bundle came from ("qp" or
 * "online").
 */
public class StatisticsHelper {
    private static final StatisticsHelper INSTANCE = new StatisticsHelper();

    private final Map<String, Map<String, Object>> mLoads = new ConcurrentHashMap<>();

    private StatisticsHelper() {
    }

    public static StatisticsHelper getInstance() {
        return INSTANCE;
    }

    /** Starts a new record for the hybrid id: the earlier load's facts are dropped. */
    public void signStartTag(String hybridId, String pageName) {
        if (hybridId == null) {
            return;
        }
        Map<String, Object> load = new ConcurrentHashMap<>();
        if (pageName != null) {
            load.put("pageName", pageName);
        }
        load.put("startTime", System.currentTimeMillis());
        mLoads.put(hybridId, load);
    }

    public void setCacheStatue(String hybridId, String cacheStatus) {
        put(hybridId, "cacheStatus", cacheStatus);
    }

    public void setBundleFrom(String hybridId, String from) {
        put(hybridId, "bundleFrom", from);
    }

    private void put(String hybridId, String key, String value) {
        if (hybridId == null || value == null) {
            return;
        }
        Map<String, Object> load = mLoads.get(hybridId);
        if (load == null) {
            load = new ConcurrentHashMap<>();
            mLoads.put(hybridId, load);
        }
        load.put(key, value);
    }
}
