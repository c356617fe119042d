/*
 * Configures an iFlytek SpeechRecognizer for Mandarin dictation with JSON results, and turns each
 * JSON result into text. getRecognitionResult parses one result and stores its text in a map the
 * caller owns, keyed by the result's sn value. It then joins every stored value, so the caller's
 * map carries the running transcript from one call to the next.
 */
package com.lantalio.ochatsdk.voice.sv.manager.ifytek;

import android.content.Context;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;
import com.lantalio.tools.log.QLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IflytekManager {

	private SpeechRecognizer speechRecognizer;
	private static final String TAG = "atom_sv_iflyte";

	public SpeechRecognizer initParameter(Context context) {
		speechRecognizer = SpeechRecognizer.createRecognizer(context, null);
		speechRecognizer.setParameter("params", null);
		// 设置听写引擎
		speechRecognizer.setParameter("domain", "iat");
		// 设置语言和口音
		speechRecognizer.setParameter("language", "zh_cn");
		speechRecognizer.setParameter("accent", "mandarin");
		speechRecognizer.setParameter("asr_ptt", "1");// 设置标点符号，1为有标点
		// 设置语音端点检测及前、后端点超时时间
		speechRecognizer.setParameter("vad_enable", "1");
		speechRecognizer.setParameter("vad_bos", "5800");
		speechRecognizer.setParameter("vad_eos", "3000");
		// 设置返回结果格式
		speechRecognizer.setParameter("result_type", "json");
		// The same instance stays in speechRecognizer; each call creates a new recognizer and
		// replaces the one held before.
		return speechRecognizer;
	}

	/**
	 * 解析讯飞返回结果
	 */
	private String parseIatResult(String json) {
		// Takes the first candidate word ("cw"[0].w) of each "ws" segment, e.g.
		// {"ws":[{"cw":[{"w":"你好"}]},{"cw":[{"w":"。"}]}]} gives "你好。"; on any parse failure the
		// text collected so far is returned.
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONObject wsItem = words.getJSONObject(i);
				JSONArray items = wsItem.getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			QLog.e(TAG, "科大讯飞语音Json解析失败", e);
		}
		return ret.toString();
	}

	public String getRecognitionResult(RecognizerResult results,
			Map<String, String> contentMap) {
		String str = parseIatResult(results.getResultString());
		String sn = null;
		JSONObject resultJson;
		try {
			resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			QLog.e(TAG, "科大讯飞语音Json解析失败", e);
		}

		// Results are keyed by sn, so a repeated sn overwrites its earlier text. With a
		// LinkedHashMap, as the listener passes, the values join in first-insertion order.
		contentMap.put(sn, str);
		StringBuilder sb = new StringBuilder();
		for (String key : contentMap.keySet()) {
			sb.append(contentMap.get(key));
		}
		return sb.toString();
	}

}
