/*
 * Builds the JSON payloads for the bundle request, bundle availability and load-time statistics,
 * each as a fresh object with fixed keys. JSON errors are printed and the partly filled object is
 * still returned.
 */
package com.lantalio.react.proxy;

import android.text.TextUtils;

import com.lantalio.react.bridge.loader.HybridMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticJsonFactory {

    /**
     * The group is greedy: for ".../packages/abc/index.bundle" it captures "abc", but for
     * ".../packages/abc/v2/index.bundle" it captures "abc/v2", running up to the last slash.
     */
    private static final String REGEX = "packages/(.*)/";
    private static final Pattern pattern = Pattern.compile(REGEX);

    private static String getHybridIdFromUrl(String url) {
        Matcher m = pattern.matcher(url);
        if (m.find()) {
            return m.group(1);
        }
        // Null when the url has no "packages/.../" segment.
        return null;
    }

    public static JSONObject generateBBundleRequestParam(String url, int statusCode, String desc, boolean canAccessNetWork) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("url", url);
            jsObj.put("statusCode", statusCode);
            jsObj.put("msg", desc);
            jsObj.put("netWorkAvailable", canAccessNetWork);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    public static JSONObject generateBBundleAvailableTimeWithFromParam(String hybridId, String fromType, int size) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("hybridId", hybridId);
            jsObj.put("bundleFrom", fromType);
            jsObj.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    public static JSONObject generateBLoadParam(JSONObject param) {
        String hybridId = null;
        try {
            // A param without a "url" string throws here and is caught, leaving hybridId null.
            String url = param.getString("url");
            hybridId = getHybridIdFromUrl(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null or empty id returns null, which makes StaticsRunner skip the log.
        if (TextUtils.isEmpty(hybridId)) {
            return null;
        }

        hybridId = HybridMessage.getOriginalHybriId(hybridId);

        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("hybridId", hybridId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }
}
