/*
 * Singleton that collects init timings. It records whole-phase durations for the main and
 * background threads, plus per-step durations kept in two concurrent maps. A step is timed by
 * calling the same perfTypeTime method twice with the same key.
 */
package com.lantalio.llama.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InitTimeHelper {
    private static InitTimeHelper instance = new InitTimeHelper();
    /**
     * Each entry holds a start timestamp after the first call for its key, then the elapsed
     * milliseconds after the second call.
     */
    private Map<String, Long> costMainMap = new ConcurrentHashMap<>();
    private Map<String, Long> costBgMap = new ConcurrentHashMap<>();
    // 进入主线程时间
    private long startTime;
    // 进入异步线程时间
    private long startTimeBg;
    private long costTimeMain;
    private long costTimeBg;
    private long costTimeAll;

    private InitTimeHelper() {
    }

    public static InitTimeHelper getInstance() {
        return instance;
    }

    public void destroy() {
        costMainMap.clear();
        costBgMap.clear();
    }

    public void startInit() {
        // Only the first call sets the start, so later calls don't move the reference that
        // costTimeMain and costTimeAll subtract from.
        if (startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }
    }

    public void endInitMainThread() {
        this.costTimeMain = System.currentTimeMillis() - startTime;
    }

    public void endInitBgThread() {
        this.costTimeBg = System.currentTimeMillis() - startTimeBg;
        // Measured from the main-thread start, so it spans both phases.
        this.costTimeAll = System.currentTimeMillis() - startTime;
    }

    public void startInitBgThread() {
        this.startTimeBg = System.currentTimeMillis();
    }

    public void perfTypeTimeMain(String type) {
        recordTime(costMainMap, type);
    }

    public void perfTypeTimeBg(String type) {
        recordTime(costBgMap, type);
    }

    public void perfTypeTimeBg(Map<String, Long> type) {
        if (type == null) {
            return;
        }
        costBgMap.putAll(type);
    }

    /**
     * The first call for a key stores the current time, and the second replaces it with the
     * elapsed time. For example, a stored 1000 followed by a call at 1250 leaves 250.
     */
    private void recordTime(Map<String, Long> map, String key) {
        if(map == null){
            return;
        }
        if (map.containsKey(key)) {
            map.put(key, System.currentTimeMillis() - map.get(key));
        } else {
            map.put(key, System.currentTimeMillis());
        }
    }

    public Map<String, Long> getCostMainMap() {
        return costMainMap;
    }

    public Map<String, Long> getCostBgMap() {
        return costBgMap;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStartTimeBg() {
        return startTimeBg;
    }

    public long getCostTimeMain() {
        return costTimeMain;
    }

    public long getCostTimeBg() {
        return costTimeBg;
    }

    public long getCostTimeAll() {
        return costTimeAll;
    }
}
