/*
 * Parses a bridge call's JSON argument once, using org.json or fastjson, and keeps the parsed
 * object and its callback_tagname value. On null, empty or unparsable input the parsed objects
 * stay null.
 */
package ctrip.android.view.h5.jsbridge;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import ctrip.foundation.util.StringUtils2;

public class MessageParser {

	private JSONObject jsonObject;
	private com.alibaba.fastjson.JSONObject fastJsonObject;
	private String callbackTagName, callbackTagKey = "callback_tagname";

	public MessageParser(String param) {
		if (param == null || param.length() <= 0)
			return;
		try {
			this.jsonObject = new JSONObject(param);
			// On the org.json path a missing tag becomes "". On the fastjson path getString leaves
			// it null.
			this.callbackTagName = this.jsonObject.optString(callbackTagKey, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MessageParser(String param, String jsonLibType) {
		if (param == null || param.length() <= 0) {
			return;
		}
		// Only emptiness of jsonLibType is checked; its content is never read, so any non-empty
		// value selects fastjson.
		if (StringUtils2.isEmptyString(jsonLibType)) {
			return;
		}
		try {
			this.fastJsonObject = JSON.parseObject(param);
			this.callbackTagName = this.fastJsonObject.getString(callbackTagKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getCallbackTagName() {
		return callbackTagName;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public com.alibaba.fastjson.JSONObject getFastJsonObject() {
		return fastJsonObject;
	}
}
