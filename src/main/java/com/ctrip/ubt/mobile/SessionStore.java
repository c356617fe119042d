package com.ctrip.ubt.mobile;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Keeps the record of the last session of an app when it ends: ids, last page and device data,
 * as JSON under the app id.
 */
class SessionStore {
    private static SharedPreferences store;

    static synchronized void init(Context context, String appId) {
        store = context.getSharedPreferences("ubt_session_store", Context.MODE_PRIVATE);
    }

    static synchronized void save(String appId, int sessionId, String clientCode, int pvid, String pageId, String vid, Map<String, String> metaData) {
        if (store == null) {
            return;
        }
        JSONObject record = new JSONObject();
        record.put("sid", sessionId);
        record.put("clientCode", clientCode);
        record.put("pvid", pvid);
        record.put("page", pageId);
        record.put("vid", vid);
        record.put("meta", metaData);
        record.put("time", System.currentTimeMillis());
        store.edit().putString(String.valueOf(appId), record.toJSONString()).apply();
    }
}
