/*
 * Answers JavaScript bridge calls from web pages by checking whether apps from a fixed alias table
 * are installed, and by starting a contact pick whose result is reported back later.
 * checkInstalledApp parses the message and fills the alias map. On the handler's thread it then
 * builds a JSON map from each requested name to an installed flag and sends it under the message's
 * callback tag. chooseContact only stores its callback tag and asks the host fragment for contact
 * permission. sendContact later replies under that stored tag, so chooseContact must run before
 * it.
 */
package ctrip.android.view.h5.jsbridge;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.JavascriptInterface;

import ctrip.foundation.util.DensityUtil2;
import ctrip.foundation.util.StringUtils2;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCheckPlugin extends JsBridgeBase {
	private HashMap<String, String> packageNames = new HashMap<String, String>();
	/**
	 * Set by chooseContact and read by sendContact; a second chooseContact before the reply
	 * overwrites it, so the reply goes to the latest tag.
	 */
	private String callbackId = null;

	/**
	 * Keys are lowercase aliases, matching the lower-casing done on lookup; calling this again
	 * re-puts the same pairs and leaves the map unchanged.
	 */
	public void initPackageNames() {
		packageNames.put("wechat", "com.tencent.mm");
		packageNames.put("sinaweibo", "com.sina.weibo");
		packageNames.put("slipay", "com.eg.android.AlipayGphone");
		packageNames.put("aaidumap", "com.baidu.BaiduMap");
		packageNames.put("amap", "com.autonavi.minimap");
		packageNames.put("qq", "com.tencent.mobileqq");
		packageNames.put("ctriptravel", "ctrip.android.view");
		packageNames.put("qunartravel", "com.Qunar");
		packageNames.put("googlemaps", "com.google.android.apps.maps");
	}

	public void sendContact(Uri contactUri) {
		JSONObject ret = new JSONObject();
		try {
			// A null uri yields ret false with errcode 1 and empty data.
			if (contactUri == null) {
				ret.put("ret", false);
				ret.put("data", "");
				ret.put("errmsg", "");
				ret.put("errcode", 1);
			} else {
				ret.put("ret", true);
				ret.put("data", HybridJsBridge.buildContactJson(hostActivity, contactUri));
				ret.put("errmsg", "");
				ret.put("errcode", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendCallback(callbackId, ret);
	}

	public void startContactPicker() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		if (hostFragment != null) {
			// The result for request code 65282 must be handed to sendContact for the page to get
			// an answer.
			hostFragment.startActivityForResult(intent, 65282);
		}
	}

	@JavascriptInterface
	public void checkInstalledApp(String msg) {
		final MessageParser parser = new MessageParser(msg);
		if (parser.getJsonObject() == null) return;
		initPackageNames();
		handler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject paramsObj = parser.getJsonObject();
				JSONArray appArr = null;
				JSONObject appResults = new JSONObject();
				try {
					appArr = paramsObj.getJSONArray("apps");
					for (int i = 0; i < appArr.length(); i++) {
						String currentPkName = null;
						String packageName = (String) appArr.getJSONObject(i).get("name");
						// Each name is first recorded as false, so a name with no alias in the
						// table stays false; e.g. {"apps":[{"name":"WeChat"},{"name":"foo"}]}
						// checks "com.tencent.mm" for WeChat and reports foo as false.
						appResults.put(packageName, false);
						if (!StringUtils2.isEmptyString(packageName)) {
							currentPkName = packageNames.get(packageName.toLowerCase());
							if (StringUtils2.isEmptyString(currentPkName))
								continue;
							boolean isInstalled = DensityUtil2.isAppInstalled(context, currentPkName);
							appResults.put(packageName, isInstalled);
						} else {
							// With an empty name, the entry's whole JSON text is passed as the
							// package name and the result is stored under the empty key.
							String rawName = appArr.get(i).toString();
							boolean isInstalled = DensityUtil2.isAppInstalled(context, rawName);
							appResults.put(packageName, isInstalled);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject resultObj = new JSONObject();
				try {
					resultObj.put("ret", true);
					resultObj.put("data", appResults);
					resultObj.put("errmsg", "");
					resultObj.put("errcode", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendCallback(parser.getCallbackTagName(), resultObj);
			}
		});
	}

	@JavascriptInterface
	public void chooseContact(String msg) {
		callbackId = (new MessageParser(msg)).getCallbackTagName();
		if (hostFragment != null) {
			hostFragment.requestPermission(
					9, new String[] { Manifest.permission.READ_CONTACTS });
		}
	}
}
