/*
 * Gathers CPU samples, each holding time, page and cpu strings, and turns them into one JSON event
 * named by EVENT_NAME. The samples go under "data" in the order they were added. toString returns
 * that JSON text at both the trace and the sample level.
 */
package com.lantalio.qapm.domain;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CpuTraceData extends BaseTraceData implements IEventName {
	public static final String EVENT_NAME = "PT-APP-cpu";
	public List<CpuData> datas = new ArrayList<>();

	public void addCpuData(CpuData data) {
		datas.add(data);
	}

	/**
	 * Appends all the given samples after the existing ones and keeps their order.
	 */
	public void addCpuDatas(List<CpuData> cpuDatas) {
		datas.addAll(cpuDatas);
	}

	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("eventName", getEventName());
			JSONArray jsonArray = new JSONArray();
			for (CpuData data : datas) {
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

	public static class CpuData extends BaseAPMData {
		public String time;
		public String page;
		public String cpu;

		public JSONObject toJSONObject() {
			JSONObject jsonObject = new JSONObject();
			try {
				// A null field is left out of the object, since put with a null value removes that
				// key.
				jsonObject.put("time", time);
				jsonObject.put("page", page);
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
}
