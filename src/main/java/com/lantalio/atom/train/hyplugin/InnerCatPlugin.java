/*
 * Handles the train.updateInnerCat bridge call: it reads a value and a level name, turns levels
 * "aaa" to "jjj" into numbers 1 to 10, and records "number,value" to the "innerCat" monitor from
 * MonitorService. Missing data, an empty field or an unknown level is answered with error -1 and a
 * short reason, and nothing is recorded.
 */
package com.lantalio.atom.train.hyplugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.module.monitor.MonitorService;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;

@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class InnerCatPlugin extends BaseHyPlugin {

	@Override
	@PluginAnnotation(name = "train.updateInnerCat")
	public void receiveJsMsg(JSResponse jsResponse, String uri) {
		super.receiveJsMsg(jsResponse, uri);
		//参数解析
		ContextParam param = jsResponse.getContextParam();
		if (param == null || param.data == null) {
			mJsResponse.error(-1, "invalidParam", null);
			return;
		}

		String data = param.data.getString("value");
		String level = param.data.getString("level");

		// Both fields must be non-empty; a missing key counts as empty.
		if (TextUtils.isEmpty(data) || TextUtils.isEmpty(level)) {
			mJsResponse.error(-1, "invalidData", null);
			return;
		}

		// Level names match exactly and are case-sensitive; e.g. level "ccc" with value "slow"
		// records "3,slow".
		StringBuilder sb = new StringBuilder();
		if ("aaa".equals(level)) {
			sb.append("1");
		} else if ("bbb".equals(level)) {
			sb.append("2");
		} else if ("ccc".equals(level)) {
			sb.append("3");
		} else if ("ddd".equals(level)) {
			sb.append("4");
		} else if ("eee".equals(level)) {
			sb.append("5");
		} else if ("fff".equals(level)) {
			sb.append("6");
		} else if ("ggg".equals(level)) {
			sb.append("7");
		} else if ("hhh".equals(level)) {
			sb.append("8");
		} else if ("iii".equals(level)) {
			sb.append("9");
		} else if ("jjj".equals(level)) {
			sb.append("10");
		}

		// An unknown level such as "AAA" leaves the builder empty, so invalidLevel is returned.
		if ((sb.length() > 0)) {
			StringBuilder msg = sb.append(",").append(data);
			MonitorService.getInstance().getMonitor("innerCat").record(msg.toString());
			mJsResponse.success(null);
		} else {
			mJsResponse.error(-1, "invalidLevel", null);
		}

	}
}
