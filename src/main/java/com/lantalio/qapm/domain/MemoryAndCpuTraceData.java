/*
 * Holds one combined sample of time, page, memory and cpu strings and renders it as a flat JSON
 * object, with no event name or list around it. toString returns that JSON text.
 */
package com.lantalio.qapm.domain;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class MemoryAndCpuTraceData extends BaseAPMData {
	public String time;
	public String page;
	public String memory;
	public String cpu;

	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("time", time);
			jsonObject.put("page", page);
			jsonObject.put("memory", memory);
			jsonObject.put("cpu", cpu);
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	@NonNull
	@Override
	public String toString() {
		return toJSONObject().toString();
	}
}
