/*
 * Copies the url, name, navigation and animate settings onto a HyWebViewInfo, either from the
 * query of a hierarchical link or from the same keys in a JSON object. Both entry points return
 * early on a null info or empty input, then pass the four values to fill.
 */
package com.lantalio.hy.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.hywebview.HyWebViewInfo;

/**
 * Fills a page's HyWebViewInfo from the link or the JSON that opens it: its address, title,
 * navigation bar and transition. Settings that are absent leave the info as it is.
 */
public class WebViewAttributeParseUtil {

    public static void parseHyScheme(HyWebViewInfo webViewInfo, String scheme) {
        if (webViewInfo == null || TextUtils.isEmpty(scheme)) {
            return;
        }
        Uri uri = Uri.parse(scheme);
        // getQueryParameter works only on hierarchical URIs, so an opaque one such as "mailto:x"
        // is turned away here, before any parameter is read.
        if (uri.isOpaque()) {
            return;
        }
        fill(webViewInfo, uri.getQueryParameter("url"), uri.getQueryParameter("name"),
                uri.getQueryParameter("navigation"), uri.getQueryParameter("animate"));
    }

    public static void parseWebViewAttributeJson(HyWebViewInfo webViewInfo, String json) {
        if (webViewInfo == null || TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject object = JSON.parseObject(json);
        // A null parse result changes nothing.
        if (object == null) {
            return;
        }
        fill(webViewInfo, object.getString("url"), object.getString("name"),
                object.getString("navigation"), object.getString("animate"));
    }

    private static void fill(HyWebViewInfo info, String url, String name, String navigation, String animate) {
        if (!TextUtils.isEmpty(url)) {
            info.setUrl(url);
        }
        if (!TextUtils.isEmpty(name)) {
            info.setName(name);
        }
        if (!TextUtils.isEmpty(navigation)) {
            info.setNavigation(navigation);
        }
        if (!TextUtils.isEmpty(animate)) {
            info.setAnimate(animate);
        }
    }
}
