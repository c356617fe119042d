/*
 * Hybrid web plugin for the "ta.log" action. It reads type, name, pageName, bussinessKey and
 * properties from the message data, passes them to TAEventHandler, and replies success to the
 * page.
 */
package com.lantalio.atom.train.common.log.plugin;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.hyplugin.BaseHyPlugin;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.json.JsonUtils;
import com.lantalio.plugin.annotation.QPlugin;

import java.util.HashMap;
import java.util.Map;

@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class TALogPlugin extends BaseHyPlugin {
	protected final String TAG = getClass().getSimpleName();
	protected static final int ERR_CODE = -1;

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestory() {

	}

	@PluginAnnotation(name = "ta.log")
	@Override
	public void receiveJsMsg(JSResponse script, String action) {
		final ContextParam contextParam = script.getContextParam();
		// Messages without context or data are ignored and get no reply.
		if (contextParam == null || contextParam.data == null) {
			return;
		}
		final JSONObject object = contextParam.data;
		TAEventHandler.handleTAEvent(object.getString("type"), object.getString("name"), object.getString("pageName"), object.getString("bussinessKey"), toMap(object.getJSONObject("properties")));
		script.success(null);
	}

	// Serializes the properties JSON and reparses it into a HashMap. A missing object or a parse
	// failure yields an empty map, which still replaces the event's properties downstream.
	private Map<String, String> toMap(Object object) {
        if (object == null) {
            return new HashMap<String, String>();
        }
        HashMap<String, String> params;
		try {
			params = JsonUtils.parseObject(JsonUtils.toJsonString(object), HashMap.class);
		} catch (Exception e) {
			params = new HashMap<String, String>();
		}
        return params;
    }
	
}
