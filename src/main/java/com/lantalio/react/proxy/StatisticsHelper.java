package com.lantalio.react.proxy;

import com.cyvabex.core.base.YReactStaticsManager;
import com.cyvabex.core.base.YReactStatisticsConstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gathers, per hybrid id, the facts of its latest page load (the page started and when, which
 * cached instance served it: "all" a cached business instance, "onlyPL" only the cached platform
 * instance; where its bundle came from: "qp" or "online"), and logs them as one b_show_time
 * record once the page is shown.
 */
public class StatisticsHelper {
    private static final StatisticsHelper INSTANCE = new StatisticsHelper();

    private final Map<String, Load> mLoads = new ConcurrentHashMap<>();

    private StatisticsHelper() {
    }

    public static StatisticsHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the record for the hybrid id. Facts reported before this start are kept; those of an
     * earlier started load are dropped.
     */
    public void signStartTag(String hybridId, String pageName) {
        if (hybridId == null) {
            return;
        }
        Load load = mLoads.get(hybridId);
        if (load == null || load.startTime != 0) {
            load = new Load();
        }
        load.pageName = pageName;
        load.startTime = System.currentTimeMillis();
        mLoads.put(hybridId, load);
    }

    public void setCacheStatue(String hybridId, String cacheStatus) {
        Load load = get(hybridId);
        if (load != null) {
            load.cacheType = cacheStatus;
        }
    }

    public void setBundleFrom(String hybridId, String from) {
        Load load = get(hybridId);
        if (load != null) {
            load.bundleFrom = from;
        }
    }

    /** Marks the page shown; only the first end after a start counts. */
    public void signEndTag(String hybridId) {
        Load load = hybridId == null ? null : mLoads.get(hybridId);
        if (load != null && load.endTime == 0) {
            load.endTime = System.currentTimeMillis();
        }
    }

    /** Logs the record of a started and shown page, then forgets it. */
    public void writeLogAndClearCache(String hybridId) {
        Load load = hybridId == null ? null : mLoads.remove(hybridId);
        if (load == null || load.startTime == 0 || load.endTime == 0) {
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put(YReactStatisticsConstant.KEY_HYBRIDID, hybridId);
            param.put(YReactStatisticsConstant.KEY_PAGENAME, load.pageName);
            param.put(YReactStatisticsConstant.KEY_TIME, load.endTime - load.startTime);
            param.put(YReactStatisticsConstant.KEY_CACHETYPE, load.cacheType);
            param.put(YReactStatisticsConstant.KEY_BUNDLE_FROM, load.bundleFrom);
        } catch (JSONException e) {
            return;
        }
        YReactStaticsManager.getInstance().log(YReactStatisticsConstant.BUSINESS_SHOW_TIME, param);
    }

    /** The record of the hybrid id, made when a load is seen before its page start. */
    private Load get(String hybridId) {
        if (hybridId == null) {
            return null;
        }
        Load load = mLoads.get(hybridId);
        if (load == null) {
            load = new Load();
            mLoads.put(hybridId, load);
        }
        return load;
    }

    private static class Load {
        volatile String pageName;
        volatile long startTime;
        volatile long endTime;
        volatile String cacheType;
        volatile String bundleFrom;
    }
}
