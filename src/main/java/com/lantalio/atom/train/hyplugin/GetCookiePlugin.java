/*
 * Answers train.ajaxGetCookie with the cookies that the app's shared OkHttp client's cookie jar
 * returns for a given URL. The URL is parsed first, then the jar is asked for that URL's cookies.
 * Each Cookie is copied into a plain CookieInfo, and the list is serialised into the reply.
 */
package com.lantalio.atom.train.hyplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.http.HttpManager;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * HyPlugin:train.ajaxGetCookie
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class GetCookiePlugin extends BaseHyPlugin {

    /**
     * Window.ajaxMainRequest("train.ajaxGetCookie", {
     * url: <url>
     * }, function() {})
     */
    @Override
    @PluginAnnotation(name = "train.ajaxGetCookie")
    public void receiveJsMsg(JSResponse jsToNativeMsg, String methodName) {
        super.receiveJsMsg(jsToNativeMsg, methodName);
        ContextParam param = jsToNativeMsg.getContextParam();
        if (param == null || param.data == null) {
            return;
        }
        JSONObject data = param.data;
        HttpUrl httpUrl = HttpUrl.parse(data.getString("url"));
        // HttpUrl.parse gives null for a missing, malformed or non-http(s) URL, which is reported
        // to the page as error code -1.
        if (httpUrl == null) {
            jsToNativeMsg.error(-1, "url is invalid!", null);
            return;
        }
        List<Cookie> cookieList = HttpManager.getInstance().getOkHttpClient().cookieJar().loadForRequest(httpUrl);
        List<CookieInfo> cookieInfoList = convert(cookieList);
        JSONObject result = new JSONObject();
        // The list is stored as a JSON string inside the result object, so the page has to parse
        // "cookies" a second time.
        result.put("cookies", JSON.toJSONString(cookieInfoList));
        jsToNativeMsg.success(result);
    }

    // Public-field copy of an OkHttp Cookie that fastjson can serialise directly.
    public static class CookieInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String value;
        public String domain;
        public String path;
        /**
         * Holds OkHttp's expiresAt value, in epoch milliseconds.
         */
        public long expires;
    }

    private List<CookieInfo> convert(List<Cookie> cookieList) {
        List<CookieInfo> cookieInfoList = new ArrayList<>();
        // Null or empty input yields an empty list, so the page receives "cookies" as "[]".
        if (ArrayUtil.isEmpty(cookieList)) {
            return cookieInfoList;
        }
        for (Cookie cookie : cookieList) {
            CookieInfo cookieInfo = new CookieInfo();
            cookieInfo.name = cookie.name();
            cookieInfo.value = cookie.value();
            cookieInfo.domain = cookie.domain();
            cookieInfo.path = cookie.path();
            cookieInfo.expires = cookie.expiresAt();
            cookieInfoList.add(cookieInfo);
        }
        return cookieInfoList;
    }

}
