/*
 * Handles the "vacation.browse.history" JS call: it looks up browse history for the request's
 * supplierID and replies with it as a JSON object.
 */
package com.lantalio.imsdk.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

public class QchatBrowseHistoryPlugin implements HyPlugin {

	@Override
	@PluginAnnotation(name = "vacation.browse.history")
	public void receiveJsMsg(JSResponse response, String action) {
		ContextParam params = response.getContextParam();
		// A missing context, data payload or supplierID ends the call without any reply, so the JS
		// side gets neither success nor error.
		if (params == null || params.data == null) {
			return;
		}
		String supplierID = params.data.getString("supplierID");
		if (supplierID == null) {
			return;
		}
		QchatBrowseHistoryResult resultbean = QchatBrowseHistoryUtil.getQchatHistoryBySupplierID(supplierID);
		JSONObject jsonObj = new JSONObject();
		// With no result or no history field, the reply is an empty JSON object.
		if (resultbean != null && resultbean.qHistorys != null) {
			// Serializing to a string and parsing it back turns the history field into a
			// JSONObject for success.
			jsonObj = JSONObject.parseObject(JSON.toJSONString(resultbean.qHistorys));
		}
		response.success(jsonObj);
		return;
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestory() {

	}

}
