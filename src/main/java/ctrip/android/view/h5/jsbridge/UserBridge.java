/*
 * Supplies web content with the signed-in user's auth data and a snapshot of app, device, screen,
 * network and environment details, each built as an org.json object. buildUserInfo nests the
 * buildAuthInfo result under userInfo and adds the rest. initMemberH5Info and memberAutoLogin
 * build these objects and send them back on the calling thread. nonMemberLogin only records its
 * callback tag; the listener's onFinish sends that tag when a finished action contains a non-empty
 * matchKey.
 */
package ctrip.android.view.h5.jsbridge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.basebusiness.env.EnvConfig;
import ctrip.android.basebusiness.sotp.SotpHttpSender;
import ctrip.android.basebusiness.sotp.model.ErrorInfo;
import ctrip.android.pay.base.session.UserSession;
import ctrip.android.pay.base.config.PayConfig;
import ctrip.android.pay.base.helper.ScreenUtilKt;
import ctrip.android.pay.network.ServerIpManager;
import ctrip.foundation.appinfo.AppInfo;
import ctrip.business.sender.BusinessCallback;
import ctrip.foundation.AppContext;
import ctrip.foundation.util.DensityUtil2;
import ctrip.foundation.util.NetworkUtils;
import ctrip.foundation.util.ServerClock;
import ctrip.foundation.util.StringUtils2;
import ctrip.foundation.util.TimeSource;

public class UserBridge extends BaseBridge {
	public static String moduleName = "User_a";

	/**
	 * onFinish replies only for an action whose name contains this value.
	 */
	private String matchKey;
	/**
	 * Set by nonMemberLogin; a later call overwrites it, so only the latest request gets the
	 * onFinish reply.
	 */
	private String pendingCallback;
	private BusinessCallback listener = new BusinessCallback() {
		@Override
		public void onStart(String action, ErrorInfo errorInfo, boolean isHeader) {
			if (!StringUtils2.isEmptyString(matchKey)) {
				action.contains(matchKey);
			}
		}

		@Override
		public void onFinish(String action, ErrorInfo errorInfo, boolean isHeader) {
			if (!StringUtils2.isEmptyString(matchKey)) {
				if (action.contains(matchKey)) {
					// Sent from whatever thread calls onFinish, without posting to handler.
					sendCallback(pendingCallback, null);
				}
			}
		}
	};

	public static JSONObject getAuthInfo() {
		return buildAuthInfo();
	}

	public static JSONObject buildUserInfo(Context context) {
		// A null context returns null. A JSON failure instead returns the partly filled object,
		// since the catch only prints the stack.
		if (context == null) {
			return null;
		}
		String sourceId = PayConfig.serviceCodeText;
		JSONObject userInfo = new JSONObject();
		JSONObject jsonAuthObject = getAuthInfo();

		// Time comes from ServerClock and is sent as a decimal string.
		long time = ServerClock.getServerCalendar().getTimeInMillis();

		try {

			// getAuthInfo returns null on a JSON failure, and put with a null value removes the
			// key, so userInfo is then absent.
			userInfo.put("userInfo", jsonAuthObject);
			userInfo.put("sourceId", sourceId);
			userInfo.put("timestamp", "" + time);
			userInfo.put("platform", "2");
			userInfo.put("device", Build.BRAND + "_" + DensityUtil2.getDeviceModel());
			userInfo.put("version", JsApiHandler.getAppVersionName(context));
			// getAppVersionCode returns null when the package lookup fails, so versionCode is then
			// absent.
			userInfo.put("versionCode", getAppVersionCode(context));

			userInfo.put("osVersion", "Android_" + Build.VERSION.SDK_INT);

			userInfo.put("appId", context.getPackageName());

			userInfo.put("clientID", AppInfo.getClientId());
			userInfo.put("systemCode", PayConfig.sceneId);
			userInfo.put("internalVersion", PayConfig.appVersion);
			userInfo.put("isPad", DensityUtil2.isPad());

			userInfo.put("imei", DensityUtil2.getImei());
			userInfo.put("imsi", DensityUtil2.getImsi());
			userInfo.put("mac", DensityUtil2.getMacAddress());
			userInfo.put("androidId", DensityUtil2.getAndroidId());

			// Screen size is in raw pixels from the context's display metrics.
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			userInfo.put("screenWidth", dm.widthPixels);
			userInfo.put("screenHeight", dm.heightPixels);
			userInfo.put("screenPxDensity", ScreenUtilKt.getDensityLevel());

			userInfo.put("deviceOSVersion", Build.VERSION.RELEASE);

			userInfo.put("networkStatus", NetworkUtils.getNetworkTypeName());

			// isPreProduction is added only outside production; env is added in every case.
			if (!EnvConfig.isPrd()) {
				userInfo.put("isPreProduction", EnvConfig.getEnv().isPreProduction());
			}

			userInfo.put("env", EnvConfig.getEnv().getLabel());

			userInfo.put("isJailBreak", DensityUtil2.isRooted());

			userInfo.put("isUseSOTPSendHTTPRequest", SotpHttpSender.isSotpEnabled());

			userInfo.put("subEnv", ServerIpManager.getInstance(AppContext.getContext()).getSubEnv());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userInfo;
	}

	private static String getAppVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static JSONObject buildAuthInfo() {
		JSONObject authObject = new JSONObject();
		// Expiry is one year after the current server time. timeout holds it formatted by
		// TimeSource, and ExpiredTime holds it in milliseconds.
		Calendar expireTime = ServerClock.getServerCalendar();
		expireTime.add(Calendar.YEAR, 1);

		String timeout = TimeSource.formatCalendar(expireTime, 14);
		try {
			authObject.put("timeout", timeout);
			authObject.put("timeby", 1);

			JSONObject dataObject = new JSONObject();
			// Attached before it is filled; JSONObject keeps the reference, so fields added
			// afterward still appear in the result.
			authObject.put("data", dataObject);
			dataObject.put("UserID", UserSession.Companion.getInstance().getUserId());
			dataObject.put("ExpiredTime", expireTime.getTimeInMillis() + "");
			// IsNonUser and LoginErrMsg are fixed values, not read from the session.
			dataObject.put("IsNonUser", false);
			dataObject.put("Auth", UserSession.Companion.getInstance().getAuth());
			dataObject.put("LoginErrMsg", "登录成功");
			String sauth = PreferenceManager.getDefaultSharedPreferences(AppContext.getApplication()).getString("sauth", "");
			// The sauth preference defaults to an empty string when unset.
			dataObject.put("SAuth", StringUtils2.isEmptyString(sauth) ? "" : sauth);
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON failure returns null rather than a partial object, unlike buildUserInfo.
			return null;
		}
		return authObject;
	}

	@JavascriptInterface
	public void initMemberH5Info(String param) {
		debugLog(param);

		MessageParser parser = new MessageParser(param);
		// Uses the bridge's context field; if it is null the callback carries null.
		JSONObject userInfo = buildUserInfo(context);
		sendCallback(parser.getCallbackTagName(), userInfo);
	}

	@JavascriptInterface
	public void memberAutoLogin(String param) {
		debugLog(param);

		MessageParser parser = new MessageParser(param);
		JSONObject retVal = getAuthInfo();
		sendCallback(parser.getCallbackTagName(), retVal);
	}

	@JavascriptInterface
	public void nonMemberLogin(String param) {
		debugLog(param);

		MessageParser parser = new MessageParser(param);
		// Only the tag is stored here; any reply comes later from the listener's onFinish.
		pendingCallback = parser.getCallbackTagName();
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
}
