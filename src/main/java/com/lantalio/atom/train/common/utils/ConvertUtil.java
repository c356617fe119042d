/*
 * Converts between JSON text, fastjson JSONObject, maps, typed objects, lists and arrays. Parse
 * and serialise calls are wrapped in try/catch, so a failure becomes null, or an empty string for
 * string results, instead of an exception. Map and object conversions mostly round-trip through a
 * JSON string, so values are rebuilt by fastjson rather than shared. Errors are logged through
 * QLog.e, except in strToMap2, which prints the stack trace.
 */
package com.lantalio.atom.train.common.utils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 格式转换
 */
public class ConvertUtil {
	public static <T> List<T> strToList(String jsonArray, Class<T> cls) {
		List<T> list = null;
		try {
			// Null on parse failure, so callers must handle null as well as an empty list.
			list = JSON.parseArray(jsonArray, cls);
		} catch (Exception e) {
			QLog.e(e);
		}
		return list;
	}

	public static <T> T[] strToArr(String jsonArray, Class<T> cls) {
		T[] result = null;
		try {
			// The parsed list goes through toArray, whose array type comes from the first element.
			// This returns null whenever toArray does.
			result = toArray(JSON.parseArray(jsonArray, cls));
		} catch (Exception e) {
			QLog.e(e);
		}
		return result;
	}
	public static JSONObject strToJson(String str) {
		JSONObject jsonObject = null;
		try {
			jsonObject = JSON.parseObject(str);
		} catch (Exception e) {
			QLog.e(e);
		}
		return jsonObject;
	}

	public static JSONObject objToJson(Object obj) {
		JSONObject jsonObject = null;
		try {
			// Serialising to text and parsing back turns any bean into a JSONObject, with property
			// names following fastjson's bean rules.
			jsonObject = JSON.parseObject(JSON.toJSONString(obj));
		} catch (Exception e) {
			QLog.e(e);
		}
		return jsonObject;
	}

	public static JSONObject mapToJson(Map<String, Object> map) {
		JSONObject jsonObject = null;
		try {
			jsonObject = JSON.parseObject(JSON.toJSONString(map));
		} catch (Exception e) {
			QLog.e(e);
		}
		return jsonObject;
	}

	public static String jsonToStr(JSONObject obj) {
		String str = "";
		try {
			// A null obj throws inside the try and yields the empty string.
			str = obj.toJSONString();
		} catch (Exception e) {
			QLog.e(e);
		}
		return str;
	}

	public static String mapToStr(Map<String, Object> map) {
		String str = "";
		try {
			str = JSON.toJSONString(map);
		} catch (Exception e) {
			QLog.e(e);
		}
		return str;
	}

	public static String objToStr(Object obj) {
		String str = "";
		try {
			str = JSON.toJSONString(obj);
		} catch (Exception e) {
			QLog.e(e);
		}
		return str;
	}
	
	public static String objToStrSafely(Object obj){
		String str = "";
		try {
			// DisableCircularReferenceDetect makes repeated references to one object serialise in
			// full instead of as fastjson "$ref" placeholders.
			str = JSON.toJSONString(obj,SerializerFeature.DisableCircularReferenceDetect);
		} catch (Exception e) {
			QLog.e(e);
		}
		return str;
	}

	public static Map<String, Object> jsonToMap(JSONObject json) {
		Map<String, Object> map = null;
		try {
			// Goes through the JSON text again instead of copying entries. A null json throws here
			// and gives null.
			map = JSON.parseObject(json.toJSONString(), HashMap.class);
		} catch (Exception e) {
			QLog.e(e);
		}
		return map;
	}

	public static Map<String, Object> strToMap(String str) {
		Map<String, Object> map = null;
		try {
			map = JSON.parseObject(str, HashMap.class);
		} catch (Exception e) {
			QLog.e(e);
		}
		return map;
	}

	/**
	 * 字符串转Map，慎用
	 * @param str
	 * @param <K>
	 * @param <V>
	 * @return
	 */
	public static <K, V> Map<K, V> strToMap2(String str) {
		Map<K, V> map = null;
		try {
			map = JSON.parseObject(str, new TypeReference<Map<K, V>>() {});
		} catch (Exception e) {
			// Unlike the other methods, failures here are printed to standard error instead of
			// logged, and the result is null.
			e.printStackTrace();
		}
		return map;
	}

	public static Map<String, Object> objToMap(Object obj) {
		Map<String, Object> map = null;
		try {
			map = JSON.parseObject(JSON.toJSONString(obj), HashMap.class);
		} catch (Exception e) {
			QLog.e(e);
		}
		return map;
	}

	public static <T> T jsonToObj(JSONObject json, Class<T> cls) {
		T obj = null;
		try {
			obj = JSON.parseObject(json.toJSONString(), cls);
		} catch (Exception e) {
			QLog.e(e);
		}
		return obj;
	}

	public static <T> T strToObj(JSONObject json, Class<T> cls) {
		// Overload that only delegates to jsonToObj.
		return jsonToObj(json, cls);
	}

	public static <T> T strToObj(String str, Class<T> cls) {
		T obj = null;
		try {
			obj = JSON.parseObject(str, cls);
		} catch (Exception e) {
			QLog.e(e);
		}
		return obj;
	}

	public static <T> T mapToObj(Map<String, Object> map, Class<T> cls) {
		T obj = null;
		try {
			obj = JSON.parseObject(JSON.toJSONString(map), cls);
		} catch (Exception e) {
			QLog.e(e);
		}
		return obj;
	}

	public static <T> T strToObj(Map<String, String> map, Class<T> cls) {
		// Overload that only delegates to mapStrToObj.
		return mapStrToObj(map, cls);
	}

	public static <T> T mapStrToObj(Map<String, String> map, Class<T> cls) {
		T obj = null;
		try {
			obj = JSON.parseObject(JSON.toJSONString(map), cls);
		} catch (Exception e) {
			QLog.e(e);
		}
		return obj;
	}

	public static String mapStrToStr(Map<String, String> map) {
		String json = "";
		try {
			json = JSON.toJSONString(map);
		} catch (Exception e) {
			QLog.e(e);
		}
		return json;
	}
	
	public static Map<String, String> strToMapStr(String json) {
		Map<String, String> res = null;
		try { 
			@SuppressWarnings("unchecked")
			Map<String, Object> map = JSON.parseObject(json, HashMap.class);
			// An exception raised while iterating leaves res as this empty map, whereas one raised
			// by parsing leaves it null.
			res = new HashMap<String, String>();
			for (Map.Entry<String, Object> kv : map.entrySet()) {
				// Each value becomes text through + "": numbers become e.g. "12", nested objects
				// become their JSON text, and a null value becomes the string "null".
				res.put(kv.getKey(), kv.getValue() + "");
			}
		} catch (Exception e) {
			QLog.e(e);
		}
		return res;
	}
	/**
	 * 把集合转成数组
	 * @param list
	 * @param <E>
	 * @return
	 */
	@Nullable
	public static <E> E[] toArray(List<E> list){
		// Returns null when ArrayUtil.isEmpty reports the list empty, never a zero-length array.
		if (ArrayUtil.isEmpty(list)) return null;
		// A null first element throws here, outside the try.
		Class<?> clazz = list.get(0).getClass();
		try{
			// The component type is the first element's runtime class. A later element of a
			// sibling class raises ArrayStoreException, which is caught and yields null.
			E[] results = (E[]) Array.newInstance(clazz, list.size());
			for(int index = 0;index < list.size();index++){
				results[index] = list.get(index);
			}
			return results;
		}catch (Exception e){
			return null;
		}
	}
}
