/*
 * Carries one event to the JS side: an event name, JSON parameters, its creation time in
 * milliseconds and an optional callback name, all non-null by default.
 */
package com.lantalio.atom.train.js.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class Message implements Serializable {
    public String eventName = "";
    public JSONObject params = new JSONObject();
    public long timestamp = System.currentTimeMillis();
    public String callback = "";//回调方法，如果有

    /**
     * Uses TextUtils.isEmpty, so null and "" both count as having no callback.
     */
    public boolean hasCallback() {
        return !TextUtils.isEmpty(callback);
    }

    @Override
    public String toString() {
        return "{" +
                ", name='" + eventName + '\'' +
                ", timestamp=" + timestamp +
                ", params=" + params +
                '}';
    }
}
