package com.lantalio.atom.train.common.manager;

import com.alibaba.fastjson.JSONObject;

/**
 * Monitor points of the train part: each one is a key with a value (true unless the event
 * failed) and an optional type, uploaded through the QAV log.
 */
public class WatcherManager {

    public static void sendMonitor(String key) {
        sendMonitor(key, true, "");
    }

    public static void sendMonitor(String key, boolean value, String type) {
        JSONObject monitor = new JSONObject();
        monitor.put("key", key);
        monitor.put("value", value);
        monitor.put("type", type == null ? "" : type);
        QAVLogManager.upload(monitor.toJSONString());
    }
}
