/*
 * Builds behaviour log events for the splash guide and the privacy dialog as JSON, wraps each in
 * start and end markers and passes the text to a QTrigger log trigger. Both builders share bizType
 * and page values and differ in module and in whether an ext object is added; every event is
 * stamped with the current time in milliseconds.
 */
package com.lantalio.splash;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.qav.trigger.QTrigger;

public class UELogUtils {

	/**
	 * Annotation type used only as a holder for JSON key names; its fields are implicitly static
	 * final constants.
	 */
	public @interface UEConstants {
		String BIZ_TYPE = "bizType";
		String MODULE = "module";
		String PAGE = "page";
		String OPER_TYPE = "operType";
		String TITLE = "title";
		String OPER_TIME = "operTime";
		String EXT = "ext";

		String PROJECT_ID = "project_id";
		String ACTIVITY_ID = "activity_id";
		String EXAMCODE = "examcode";
	}

	private static final String BIZ_TYPE_PP = "pp";
	private static final String MODULE_NEW_CLIENT = "newclient";
	private static final String PAGE_SPLASH = "kaiping";

	private static final String OPER_TYPE_ENTER = "enter";
	private static final String OPER_TYPE_CLICK = "click";
	private static final String OPER_TYPE_SHOW = "show";


	private static final String PROJECT_ID_NEW_ACTIVATION = "xinjihuozhuanhua";
	private static final String ACTIVITY_ID_GUIDE = "kaipingyindao";

	private static final String MODULE_PRIVACYPOLICY = "privacyPolicy";


	/**
	 * Guide events carry fixed module and page values plus an ext object holding project, activity
	 * and examCode; type, title and examCode come from the caller.
	 */
	private static void sendGuideLog(String type, String title, String examCode) {
		JSONObject all = new JSONObject();
		all.put(UEConstants.BIZ_TYPE, BIZ_TYPE_PP);
		all.put(UEConstants.MODULE, MODULE_NEW_CLIENT);
		all.put(UEConstants.PAGE, PAGE_SPLASH);
		all.put(UEConstants.OPER_TYPE, type);
		all.put(UEConstants.TITLE, title);
		all.put(UEConstants.OPER_TIME, System.currentTimeMillis());
		JSONObject ext = new JSONObject();
		ext.put(UEConstants.PROJECT_ID, PROJECT_ID_NEW_ACTIVATION);
		ext.put(UEConstants.ACTIVITY_ID, ACTIVITY_ID_GUIDE);
		ext.put(UEConstants.EXAMCODE, examCode);
		all.put(UEConstants.EXT, ext);
		qavLog(getEntranceLog(all));
	}

	public static void sendGuideEnterLog(String title, String examCode) {
		sendGuideLog(OPER_TYPE_ENTER, title, examCode);
	}

	public static void sendGuideClickLog(String title, String examCode) {
		sendGuideLog(OPER_TYPE_CLICK, title, examCode);
	}

	public static void sendGuideShowLog(String title, String examCode) {
		sendGuideLog(OPER_TYPE_SHOW, title, examCode);
	}

	private static void qavLog(String data) {
		QTrigger.newLogTrigger(QApplication.getContext()).log("", data);
	}

	/**
	 * Example: the JSON text J becomes CARD_ENTRANCE_START####J####CARD_ENTRANCE_END; a null
	 * object gives an empty string.
	 */
	private static String getEntranceLog(JSONObject qav) {
		if (qav != null) {
			return "CARD_ENTRANCE_START" + "####" + JsonUtils.toJsonString(qav)
					+ "####" + "CARD_ENTRANCE_END";
		}
		return "";
	}

	public static void sendPrivacyPolicyShowLog() {
		sendPrivacyPolicyLog(OPER_TYPE_SHOW,"");
	}

	public static void sendPrivacyPolicyClickLog(String title) {
		sendPrivacyPolicyLog(OPER_TYPE_CLICK,title);
	}

	private static void sendPrivacyPolicyLog(String type,String title) {
		JSONObject all = new JSONObject();
		all.put(UEConstants.BIZ_TYPE, BIZ_TYPE_PP);
		all.put(UEConstants.MODULE, MODULE_PRIVACYPOLICY);
		all.put(UEConstants.PAGE, PAGE_SPLASH);
		all.put(UEConstants.OPER_TYPE, type);
		// Title is left out when empty, so show events, which pass an empty title, have no title
		// key.
		if(!TextUtils.isEmpty(title)) {
			all.put(UEConstants.TITLE, title);
		}
		all.put(UEConstants.OPER_TIME, System.currentTimeMillis());
		qavLog(getEntranceLog(all));
	}
}
