package com.lantalio.react.atom.modules.qav;

import com.lantalio.qav.module.logger.Timber;

/**
 * Writes the React Native layer's statistics into the QAV log, one entry a key.
 */
public class StatisticsUtil {

    private StatisticsUtil() {
    }

    public static void invokeQAVLog(String key, String json) {
        Timber.i("%s %s", key, json);
    }

    public static void resourcesStatictics(String hybridId, int version, String url, boolean hit) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("hybridId", hybridId);
        json.put("version", version);
        json.put("url", url);
        json.put("hit", hit);
        invokeQAVLog("qp_resource", json.toJSONString());
    }
}
