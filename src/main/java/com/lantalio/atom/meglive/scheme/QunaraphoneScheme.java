/*
 * Handles custom-scheme URIs routed from SchemeActivity, turning their query pairs into Bundles.
 * It launches the liveness check, the ID camera, the app's settings page or, outside release
 * builds, a named class as a transparent fragment. Every launch uses request code 777, so results
 * come back through SchemeActivity.onActivityResult, which passes them to its caller and finishes.
 */
package com.lantalio.atom.meglive.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.lantalio.atom.meglive.facekit.activity.LivenessActivity;
import com.lantalio.atom.meglive.qmpcamera.activity.IDCameraActivity;
import com.lantalio.atom.meglive.utils.DataUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.lib.riskcontrol.RC;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.tools.log.QLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class QunaraphoneScheme extends Scheme {
	QunaraphoneScheme(IBaseActFrag host, Intent intent, Bundle options) {
		super(host, intent, options);
	}

	@Override
	protected boolean dealLiveness(Map<String, String> pairs) {
		String token = pairs.get("token");
		String step = pairs.get("step");
		String skipVerify = pairs.get("skipVerify");
		String ext = pairs.get("ext");
		Bundle bundle = new Bundle();
		// Release builds use a fixed endpoint. Other builds read it from preferences under
		// checkFaceUrlKey, falling back to a default.
		String url = GlobalEnv.getInstance().isRelease() ? "https://m.service.example/restapi/cf" : DataUtils.getPreferences("checkFaceUrlKey", "http://faceid.test.example:8080");
		bundle.putString("checkFaceUrl", url);
		bundle.putString("token", token);
		bundle.putString("actions", step);
		bundle.putString("skipVerify", skipVerify);
		// Keys missing from the URI go into the bundle as null, and ext is rewritten by
		// getRiskInfo before being passed on.
		bundle.putString("ext", getRiskInfo(ext));
		this.mContext.qStartActivityForResult(LivenessActivity.class, bundle, 777);
		return true;
	}

	/**
	 * Parses ext as a JSON object, using an empty one when ext is empty or malformed, then sets
	 * riskTermInfo.platform to the parsed risk-control info. For example, ext {"a":1} becomes
	 * {"a":1,"riskTermInfo":{"platform":{...}}}. If the risk info is not valid JSON, the error is
	 * logged and the object comes back without riskTermInfo.
	 */
	private String getRiskInfo(String ext) {
		JSONObject riskInfo;
		try {
			if (!TextUtils.isEmpty(ext)) {
				riskInfo = new JSONObject(ext);
			} else {
				riskInfo = new JSONObject();
			}
		} catch (JSONException e) {
			riskInfo = new JSONObject();
		}
		try {
			JSONObject riskTermInfo = new JSONObject();
			riskTermInfo.put("platform", new JSONObject(RC.getRiskControlInfo(this.mContext.getContext())));
			riskInfo.put("riskTermInfo", riskTermInfo);
		} catch (JSONException e) {
			QLog.e(e.toString());
		}
		return riskInfo.toString();
	}

	@Override
	protected boolean dealFinance(Uri uri, String params, Map<String, String> pairs) {
		if (TextUtils.isEmpty(params)) {
			((SchemeActivity) this.mContext).finish();
		}
		// opencustomcamera forwards four camera options, toappsetting opens system settings, and
		// any other value ends the activity; the method reports true in every case.
		if ("opencustomcamera".equals(params)) {
			processCamera(pairs);
		} else if ("toappsetting".equals(params)) {
			toAppSetting((SchemeActivity) this.mContext);
		} else {
			((SchemeActivity) this.mContext).finish();
		}
		return true;
	}

	public void toAppSetting(Activity context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package URI points the details screen at this app's own package.
		intent.setData(Uri.fromParts("package", QApplication.getContext().getPackageName(), null));
		context.startActivityForResult(intent, 777);
	}

	/**
	 * With null pairs nothing is started.
	 */
	private void processCamera(Map<String, String> pairs) {
		if (pairs != null) {
			Bundle bundle = new Bundle();
			bundle.putString("imageType", pairs.get("imageType"));
			bundle.putString("marginScale", pairs.get("marginScale"));
			bundle.putString("pageType", pairs.get("pageType"));
			bundle.putString("tipMsg", pairs.get("tipMsg"));
			this.mContext.qStartActivityForResult(IDCameraActivity.class, bundle, 777);
		}
	}

	@Override
	protected boolean dealDynamicStart(Map<String, String> pairs) {
		// Release builds refuse dynamic starts by returning false. Otherwise a class name that
		// cannot be found is only logged and still reports true.
		if (GlobalEnv.getInstance().isRelease()) {
			return false;
		}
		String className = pairs.get("name");
		try {
			Class<?> name = Class.forName(className);
			((QFragmentActivity) this.mContext).startTransparentFragmentForResult(name, null, 777);
			return true;
		} catch (ClassNotFoundException e) {
			QLog.e(e);
			return true;
		}
	}
}
