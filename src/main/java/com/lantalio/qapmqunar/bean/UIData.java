/*
 * Holds one UI page timing record that can be built from a string map and turned into JSON.
 * convertMap2BaseData fills absent keys with "Unknown" or the sentinel -10000, and toJSONObject
 * turns -10000 back into "Unknown". Times travel as strings in both directions, and showTimeInNano
 * appears in neither output.
 */
package com.lantalio.qapmqunar.bean;

import com.lantalio.qapm.domain.BaseData;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UIData implements BaseData {

    public String action;
    public String page;
    public long createTime;
    public long resumeTime;
    public long hiddenTime;
    public long showTime;
    public long showTimeInNano;
    public String status;
    public String netType;
    private static final long serialVersionUID = 2L;
    public static final String SUCCESS = "success";
    public static final String ERROR = "error";
    public static final long MS_NS_UNIT = 1000000;

    @Override
    public JSONObject toJSONObject() {
        try {
            JSONObject app_info = new JSONObject();
            // The action value written here is always the literal "adrUI", whatever the action
            // field holds.
            app_info.put("action", "adrUI");
            app_info.put("page", page);
            // Example: a createTime of 1500 is written as "1500", while the -10000 sentinel is
            // written as "Unknown".
            app_info.put("createTime", createTime != -10000 ? createTime + "" : "Unknown");
            app_info.put("resumeTime", resumeTime != -10000 ? resumeTime + "" : "Unknown");
            app_info.put("hiddenTime", hiddenTime != -10000 ? hiddenTime + "" : "Unknown");
            app_info.put("showTime", showTime != -10000 ? showTime + "" : "Unknown");
            app_info.put("status", status);
            app_info.put("netType", netType);
            return app_info;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This line is reached only when a put throws JSONException, so callers can receive null.
        return null;

    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UIData{");
        // Unlike the JSON, this uses the action field itself and also prints -10000 sentinels as
        // raw numbers.
        sb.append("action='").append(action).append('\'');
        sb.append(", page='").append(page).append('\'');
        sb.append(", createTime='").append(createTime).append('\'');
        sb.append(", resumeTime='").append(resumeTime).append('\'');
        sb.append(", hiddenTime='").append(hiddenTime).append('\'');
        sb.append(", showTime='").append(showTime).append('\'');
        sb.append(", status='").append(status).append('\'');
        sb.append(", netType='").append(netType).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static BaseData convertMap2BaseData(Map<String, String> map) {
        UIData uiData = new UIData();
        uiData.action = "adrUI";
        uiData.page = map.get("page") != null ? map.get("page") : "Unknown";
        // A missing key yields -10000. A present but non-numeric value such as "abc" makes
        // Long.parseLong throw NumberFormatException.
        uiData.createTime = map.get("createTime") != null ? Long.parseLong(map.get("createTime")) : -10000;
        uiData.resumeTime = map.get("resumeTime") != null ? Long.parseLong(map.get("resumeTime")) : -10000;
        uiData.hiddenTime = map.get("hiddenTime") != null ? Long.parseLong(map.get("hiddenTime")) : -10000;
        uiData.showTime = map.get("showTime") != null ? Long.parseLong(map.get("showTime")) : -10000;

        // A null map is not handled and throws NullPointerException on the first get.
        uiData.status = map.get("status") != null ? map.get("status") : "Unknown";
        uiData.netType = map.get("netType") != null ? map.get("netType") : "Unknown";
        return uiData;
    }
}
