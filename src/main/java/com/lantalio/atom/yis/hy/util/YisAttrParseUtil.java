/*
 * Fills a HyWebViewInfo from either a scheme URL or a JSON string. Each path first gives the input
 * to WebViewAttributeParseUtil for the shared attributes, then sets hybridId, pageName and tab
 * only when they are non-empty, so an absent value keeps whatever the general parse set. The URL
 * path also copies naviBar into the navigation and always sets the navibar type; the JSON path
 * first rewrites the object with changeParamsToHy so the general parser sees the converted keys.
 */
package com.lantalio.atom.yis.hy.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.hy.browser.plugin.webview.ParamTransform;
import com.lantalio.hy.hywebview.HyWebViewInfo;
import com.lantalio.hy.util.WebViewAttributeParseUtil;

public class YisAttrParseUtil {

    public static void parseYisScheme(HyWebViewInfo webViewInfo, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }
        // This runs before the settings below so they take precedence over values set by the
        // general parse.
        WebViewAttributeParseUtil.parseHyScheme(webViewInfo, url);
        String naviBar = uri.getQueryParameter("naviBar");
        if (!TextUtils.isEmpty(naviBar)) {
            webViewInfo.setNavigation(naviBar);
        }

        // Set every time, whatever the URL contains.
        webViewInfo.setNavibarType("navibar-cq");

        String hybridId = getHybridId(uri);
        fillHybridId(webViewInfo, hybridId);

        String pageName = getQueryParameter(uri, "pageName");
        fillPageName(webViewInfo, pageName);

        String tab = getQueryParameter(uri, "tab");
        fillTab(webViewInfo, tab);
    }

    public static String getHybridId(Uri uri) {
        // Query names are matched case-sensitively, so only a "hybridId" key is read here, not
        // "hybridid".
        return getQueryParameter(uri, "hybridId");
    }

    public static void parseYisJson(HyWebViewInfo webViewInfo, String urlJson) {
        if (TextUtils.isEmpty(urlJson)) {
            return;
        }
        // Malformed JSON throws from parseObject and is not caught in this method.
        JSONObject jsonObject = JSONObject.parseObject(urlJson);
        if (jsonObject == null) {
            return;
        }
        // Must run before the object is serialised again so the general parser receives the
        // converted animate value and the navigation key.
        changeParamsToHy(jsonObject);
        WebViewAttributeParseUtil.parseWebViewAttributeJson(webViewInfo, jsonObject.toJSONString());

        String hybridId = getValue(jsonObject, "hybridId");
        fillHybridId(webViewInfo, hybridId);

        String pageName = getValue(jsonObject, "pageName");
        fillPageName(webViewInfo, pageName);

        String tab = getValue(jsonObject, "tab");
        fillTab(webViewInfo, tab);
    }


    private static void fillHybridId(HyWebViewInfo webViewInfo, String hybridId) {
        if (!TextUtils.isEmpty(hybridId)) {
            webViewInfo.setHybridId(hybridId);
        }
    }

    private static void fillPageName(HyWebViewInfo webViewInfo, String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            webViewInfo.setPageName(pageName);
        }
    }

    private static void fillTab(HyWebViewInfo webViewInfo, String tab) {
        if (!TextUtils.isEmpty(tab)) {
            webViewInfo.setTab(tab);
        }
    }

    private static String getValue(JSONObject jsonObject, String key) {
        // A key present with JSON null still gives null; a number is returned in its string form.
        if (jsonObject.containsKey(key)) {
            return jsonObject.getString(key);
        }
        return null;
    }

    private static String getQueryParameter(Uri uri, String paramName) {
        String value = null;
        try {
            // Opaque URIs such as "mailto:x" make getQueryParameter throw; that is logged and null
            // is returned.
            value = uri.getQueryParameter(paramName);
        } catch (Exception e) {
            YisLog.e(e);
        }
        return value;
    }

    /**
     * naviBar->navigation
     * animate转换为旧格式
     */
    public static void changeParamsToHy(JSONObject jsonObject) {
        // Both steps share one try, so if the animate conversion throws, the navigation copy is
        // skipped; the naviBar key itself is kept alongside navigation.
        try {
            String animateOld = ParamTransform.getAnimationToOld(jsonObject.getString("animate"));
            jsonObject.put("animate", animateOld);
            JSONObject jsonNavigation = jsonObject.getJSONObject("naviBar");
            jsonObject.put("navigation", jsonNavigation);
        } catch (Exception e) {
            YisLog.e(e);
        }
    }
}
