/*
 * Null-tolerant wrappers around fastjson lookups, Intent extras, emptiness checks, permission
 * checks and main-thread posting. Failures come back as null, -1, false or a caller-given default
 * rather than as exceptions. Every method is static and the class keeps no state.
 */
package com.lantalio.ochatsdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.tools.log.QLog;

public class PushUtils {

	public static String getJsonString(JSONObject jsonObj, String jsonName) {

		String jsonString = null;
		try {
			jsonString = jsonObj.getString(jsonName);
		} catch (Throwable e) {
			// Any Throwable, including the one from a null jsonObj, yields null.
			jsonString = null;
		}
		return jsonString;
	}

	public static int getJsonInt(JSONObject jsonObj, String jsonName) {
		return getJsonInt(jsonObj, jsonName, -1);
	}

	public static int getJsonInt(JSONObject jsonObj, String jsonName, int defaultInt) {

		int result = defaultInt;
		try {
			// A missing key makes getInteger return null, and unboxing it throws. That is caught,
			// so defaultInt comes back.
			result = jsonObj.getInteger(jsonName);
		} catch (Throwable t) {
			result = defaultInt;
		}

		return result;
	}

	public static JSONObject getJsonObject(String str) {

		JSONObject jsonObj = null;
		try {
			jsonObj = JSONObject.parseObject(str);
		} catch (Throwable e) {
			// Malformed JSON gives null instead of throwing.
			jsonObj = null;
		}
		return jsonObj;
	}

	public static String getStringByIntent(Intent intent, String name) {

		String resultString = null;
		try {
			resultString = intent.getStringExtra(name);
		} catch (Throwable e) {
			resultString = null;
		}

		return resultString;
	}

	public static boolean isEmpty(String str) {

		boolean result = true;

		// Whitespace-only text counts as empty, so "  " gives true.
		if (str == null || str.trim().equals("")) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public static boolean isEmpty(byte[] buf) {

		boolean result = true;
		if (buf == null) {
			result = true;
		} else {
			// The bytes are decoded with the platform default charset and then trimmed. A
			// zero-length array, or one holding only spaces or control characters, counts as
			// empty.
			String bufString = new String(buf);
			if (bufString.trim().equals("")) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}

	public static void runOnUiThread(final Runnable runnable){

		if (Looper.getMainLooper() == Looper.myLooper()) {
			runnable.run();
		}else{

			// This behaves like MiscUtils.runOnUIThread: it runs inline on the main thread and
			// posts from other threads.
			new Handler(Looper.getMainLooper()).post(new Runnable(){
				@Override
				public void run(){

					runnable.run();

				}
			});
		}
	}

	public static int castInt(String str){

		int result = -1;
		try{
			// Null or non-numeric text is logged and gives -1. An input of "-1" gives the same
			// result.
			result = Integer.parseInt(str);

		}catch(Throwable e) {

			QLog.e(e);
		}

		return result;

	}

	public static boolean hasPermission(Context context, String permission) {

		try {
			PackageManager localPackageManager = context.getPackageManager();
			String str = context.getPackageName();
			// The permission is checked against this app's own package name.
			if (localPackageManager.checkPermission(permission, str) != PackageManager.PERMISSION_GRANTED) {

				return false;
			}

			return true;
		} catch (Exception e) {

			// Any exception, such as a null context, is reported as not granted.
			return false;
		}
	}

	public static long getJsonlong(JSONObject jsonObj, String jsonName) {
		return getJsonlong(jsonObj, jsonName,-1);
	}

	public static long getJsonlong(JSONObject jsonObj, String jsonName, long defaultInt) {

		long result = defaultInt;
		try {
			// getLong returns null for a missing key. Unboxing it throws, which is caught, so
			// defaultInt is returned.
			result = jsonObj.getLong(jsonName);
		} catch (Throwable t) {
			result = defaultInt;
		}

		return result;
	}
}
