/*
 * Collects battery samples in a list and turns them into one JSON event. toJSONObject writes the
 * fixed event name under "eventName" and an array under "data", built from each sample's own
 * toJSONObject in the order the samples were added. toString at both the trace and the sample
 * level returns that JSON text, so logging a trace shows its full payload.
 */
package com.lantalio.qapm.domain;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatteryTraceData extends BaseTraceData implements IEventName {
	public static final String EVENT_NAME = "PT-APP-Battery";
	/**
	 * Samples are kept in insertion order, and both add methods append, so duplicates are kept.
	 */
	public List<BatteryData> datas = new ArrayList<>();

	public void addBatteryData(BatteryData data) {
		datas.add(data);
	}

	public void addBatteryDatas(List<BatteryData> datas) {
		this.datas.addAll(datas);
	}

	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("eventName", getEventName());
			JSONArray jsonArray = new JSONArray();
			for (BatteryData data : datas) {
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

	/**
	 * One sample, with every value held as a string. The constants give text values for charging
	 * status and plug source.
	 */
	public static class BatteryData extends BaseAPMData {
		public static final String CHARGING_STATUS_NOT_CHARGING = "NOT_CHARGING";
		public static final String CHARGING_STATUS_CHARGING = "CHARGING";
		public static final String CHARGING_STATUS_FULL = "FULL";
		public static final String CHARGING_PLUGGED_AC = "AC";
		public static final String CHARGING_PLUGGED_USB = "USB";
		public static final String CHARGING_PLUGGED_WIRELESS = "WIRELESS";
		public static final String CHARGING_UNKNOWN = "UNKNOWN";

		public String status;
		public String level;
		public String scale;
		public String plugged;
		public String temperature;
		public String page;
		public String time;

		public JSONObject toJSONObject() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("status", status);
				jsonObject.put("level", level);
				jsonObject.put("scale", scale);
				jsonObject.put("plugged", plugged);
				jsonObject.put("temperature", temperature);
				// The page field is written under the key "pageName", while the CPU and memory
				// samples use "page". A null field leaves its key out, since put with a null value
				// removes that mapping.
				jsonObject.put("pageName", page);
				jsonObject.put("time", time);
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
