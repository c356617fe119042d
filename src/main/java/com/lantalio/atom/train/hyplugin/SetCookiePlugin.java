/*
 * Stores page-supplied cookies under "train.ajaxSetCookie" in the cookie jar of the OkHttpClient
 * obtained from HttpManager. It parses the payload into CookieParam and checks url and cookieMap.
 * It builds one cookie string per map entry, scoped to the URL's path, and parses each string
 * against the URL. If at least one cookie parses, it saves them and reports success; every failure
 * is reported with code -1.
 */
package com.lantalio.atom.train.hyplugin;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.train.common.http.HttpManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * @description 添加cookie
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class SetCookiePlugin extends BaseHyPlugin {

	@Override
	@PluginAnnotation(name = "train.ajaxSetCookie")
	public void receiveJsMsg(JSResponse jsResponse, String s) {
		super.receiveJsMsg(jsResponse, s);
		ContextParam contextParam = jsResponse.getContextParam();
		if (contextParam == null || contextParam.data == null) {
			return;
		}
		// The payload is converted into CookieParam by a round trip through its JSON string, so
		// absent fields keep the class defaults.
		CookieParam cookieParam = JSON.parseObject(contextParam.data.toJSONString(), CookieParam.class);
		if (TextUtils.isEmpty(cookieParam.url)) {
			jsResponse.error(-1, "url is empty!", null);
			return;
		}
		if (ArrayUtil.isEmpty(cookieParam.cookieMap)) {
			jsResponse.error(-1, "cookieMap is empty!", null);
			return;
		}
		String path = Uri.parse(cookieParam.url).getPath();
		List<String> cookieStringList = new ArrayList<>();
		for (String cookieKey : cookieParam.cookieMap.keySet()) {
			String cookieValue = cookieParam.cookieMap.get(cookieKey);
			cookieStringList.add(cookieKey + "=" + cookieValue + "; Path=" + path);
		}
		List<Cookie> cookieList = new ArrayList<>();
		// HttpUrl.parse returns null for anything but an http or https URL, so this is checked
		// before any cookie is parsed.
		HttpUrl httpUrl = HttpUrl.parse(cookieParam.url);
		if (httpUrl == null) {
			jsResponse.error(-1, "url is invalid!", null);
			return;
		}
		for (int i = 0, l = cookieStringList.size(); i < l; i++) {
			// Cookie.parse returns null for a malformed string, and such entries are dropped
			// without an error.
			Cookie c = Cookie.parse(httpUrl, cookieStringList.get(i));
			if (c != null) {
				cookieList.add(c);
			}
		}
		// Success requires at least one parsed cookie; otherwise nothing is saved.
		if (!ArrayUtil.isEmpty(cookieList)) {
			HttpManager.getInstance().getOkHttpClient().cookieJar().saveFromResponse(httpUrl, cookieList);
			jsResponse.success(null);
		} else {
			jsResponse.error(-1, "set cookie fail", null);
		}
	}

	// Payload model; url defaults to "" and cookieMap to an empty map, so both emptiness checks
	// fail cleanly when the fields are absent.
	public static class CookieParam extends TrainBaseModel{
		
		private static final long serialVersionUID = 1L;
		public String url = "";
		public HashMap<String, String> cookieMap = new HashMap<>();
	}
}
