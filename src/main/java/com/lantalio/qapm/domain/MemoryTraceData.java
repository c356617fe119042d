/*
 * Gathers memory samples and turns them into one JSON event. The event name goes under
 * "eventName", and each sample's time, page and memory go under "data" in the order added.
 * addCpuData and addCpuDats both append MemoryData samples to the same list, and toString returns
 * the JSON text.
 */
package com.lantalio.qapm.domain;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemoryTraceData extends BaseTraceData {
	public static final String EVENT_NAME = "PT-APP-memory";
	public List<MemoryData> datas = new ArrayList<>();

	public void addCpuData(MemoryData data) {
		datas.add(data);
	}

	/**
	 * Appends the whole list after the existing samples, so passing the same list twice stores
	 * each sample twice.
	 */
	public void addCpuDats(List<MemoryData> cpuDatas) {
		datas.addAll(cpuDatas);
	}

	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("eventName", getEventName());
			JSONArray jsonArray = new JSONArray();
			for (MemoryData data : datas) {
				jsonArray.put(data.toJSONObject());
			}
			jsonObject.put("data", jsonArray);
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	@NonNull
	@Override
	public String toString() {
		return toJSONObject().toString();
	}

	@Override
	public String getEventName() {
		return EVENT_NAME;
	}

	public static class MemoryData extends BaseAPMData {
		public String time;
		public String page;
		public String memory;

		public JSONObject toJSONObject() {
			JSONObject jsonObject = new JSONObject();
			try {
				// Null fields are left out because put with a null value removes the key, so a
				// sample with no memory value serializes without that key.
				jsonObject.put("time", time);
				jsonObject.put("page", page);
				jsonObject.put("memory", memory);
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
}
