/*
 * Answers three calls from a web page's script, each reply a JSON object with ret, data, errmsg
 * and errcode sent to the message's callback tag. getAppInfo and getNetworkType build their reply
 * on the main thread through handler2 and answer at once. getDeviceInfo only stores the callback
 * tag in callbackId and asks the host fragment for READ_PHONE_STATE. sendDeviceInfo later replies
 * to whatever id is stored, so it needs a getDeviceInfo first, and a second getDeviceInfo before
 * it replaces the first caller's id.
 */
package ctrip.android.view.h5.jsbridge;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import ctrip.android.pay.base.session.UserSession;
import ctrip.android.pay.base.config.PayConfig;
import ctrip.foundation.appinfo.AppInfo;
import ctrip.foundation.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoPlugin extends JsBridgeBase {
	/**
	 * Bound to the main looper, since methods marked with JavascriptInterface are called on a
	 * WebView background thread.
	 */
	protected Handler handler2 = new Handler(Looper.getMainLooper());
	/**
	 * Null until getDeviceInfo runs, and not cleared after sendDeviceInfo replies.
	 */
	private String callbackId = null;

	public void sendDeviceInfo(MessageParser parser) {
		final JSONObject data = new JSONObject();
		try {
			data.put("model", "");
			data.put("osVersion", "");
			data.put("idfa", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final JSONObject ret = new JSONObject();
		try {
			ret.put("ret", true);
			ret.put("data", data);
			ret.put("errmsg", "");
			ret.put("errcode", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendCallback(callbackId, ret);
	}

	@JavascriptInterface
	public void getAppInfo(String msg) {
		// Parsed on the calling thread; the runnable only reads the callback tag from it.
		final MessageParser parser = new MessageParser(msg);
		handler2.post(new Runnable() {

			@Override
			public void run() {
				final String callbackTag = parser.getCallbackTagName();
				final JSONObject data = new JSONObject();
				try {
					data.put("clientID", AppInfo.getClientId());
					data.put("appID", PayConfig.sourceId);
					data.put("version", PayConfig.appVersion);
					data.put("sourceID", PayConfig.serviceCodeText);
					data.put("systemCode", PayConfig.sceneId);
					data.put("userID", UserSession.Companion.getInstance().getUserId());
					data.put("deviceToken", "");
					data.put("auth", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final JSONObject ret = new JSONObject();
				try {
					ret.put("ret", true);
					ret.put("data", data);
					ret.put("errmsg", "");
					ret.put("errcode", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendCallback(callbackTag, ret);
			}
		});
	}

	@JavascriptInterface
	public void getDeviceInfo(String msg) {
		debugLog(msg);
		callbackId = (new MessageParser(msg)).getCallbackTagName();
		if (hostFragment != null) {
			// 16 is the request code the permission answer will carry; with no host fragment
			// nothing is requested and this method sends no reply.
			hostFragment.requestPermission(
					16, new String[] { Manifest.permission.READ_PHONE_STATE });
		}
	}

	@JavascriptInterface
	public void getNetworkType(String msg) {
		final MessageParser parser = new MessageParser(msg);
		handler2.post(new Runnable() {
			@Override
			public void run() {
				String networkName = NetworkUtils.getNetworkTypeName();
				JSONObject data = new JSONObject();
				JSONObject ret = new JSONObject();
				try {
					data.put("type", networkName);
					ret.put("ret", true);
					ret.put("data", data);
					ret.put("errmsg", "");
					ret.put("errcode", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendCallback(parser.getCallbackTagName(), ret);
			}
		});
	}
}
