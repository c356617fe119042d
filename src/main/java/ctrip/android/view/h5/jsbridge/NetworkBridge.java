/*
 * Forwards a page's HTTP request through SotpHttpSender. sotpSendHttpRequest reads the fastjson
 * argument and makes protocol-relative URLs absolute. It then either rejects the request with
 * error -20000, or hands it to SotpHttpSender, whose callback reports the outcome. If an exception
 * escapes parsing or sending, the method logs an exception entry and replies with error "1" and
 * the sequence id.
 */
package ctrip.android.view.h5.jsbridge;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

import org.json.JSONException;

import ctrip.android.basebusiness.sotp.SotpHttpSender;
import ctrip.android.pay.qrcode.request.QRCodeSender;
import ctrip.business.transport.FailType;
import ctrip.foundation.util.Logger2;
import ctrip.foundation.util.StringUtils2;

public class NetworkBridge extends BaseBridge {
	public static String moduleName = "Network_a";

	@JavascriptInterface
	public void sotpSendHttpRequest(final String param) {
		debugLog(param);
		final MessageParser parser = new MessageParser(param, "fast");

		String sequenceId = "";
		String url = "";
		org.json.JSONObject resultJSONData;
		long startTime = System.currentTimeMillis();
		try {
			com.alibaba.fastjson.JSONObject originJSONData = parser.getFastJsonObject();
			// When both spellings are present, "sequenceID" wins.
			if (originJSONData.containsKey("sequenceID")) {
				sequenceId = originJSONData.getString("sequenceID");
			} else if (originJSONData.containsKey("sequenceId")) {
				sequenceId = originJSONData.getString("sequenceId");
			}

			String originUrl = originJSONData.getString("url");
			url = originUrl;

			if (!StringUtils2.isNullOrEmpty(originUrl)) {
				if (originUrl.startsWith("//")) {
					url = "https:" + originUrl;
				}
			}

			String method = originJSONData.getString("method");
			String originHeader = originJSONData.getString("header");
			String header = originHeader;
			String body = originJSONData.getString("body");

			// The timeout is taken in seconds and converted to milliseconds at the send call; a
			// missing value gives 0.
			int timeout = originJSONData.getIntValue("timeout");

			long bodyLength = 0;
			try {
				// The byte length is multiplied by 8. For example, a 20,000-byte body gives
				// 160,000, which is over the 131,072 limit, so the request is rejected below. A
				// null body throws here, is logged, and leaves the size at 0.
				bodyLength = body.getBytes().length * 8;
			} catch (Exception e) {
				Logger2.error("erorr when cacl body size");
			}

			// The request is rejected when the URL is not accepted by SotpHttpSender or the size
			// is over the limit. The reply carries sequenceId and a reason under error code
			// -20000, and the method returns without sending.
			if (!SotpHttpSender.isSotpUrl(url) || bodyLength > 128 * 1024) {
				org.json.JSONObject data = new org.json.JSONObject();
				Logger2.debugWithTag("ZZ", "异常 code = " + "-20000");
				try {
					data.put("sequenceId", sequenceId);
					data.put("error_reason", "url is not support for sotp");
				} catch (JSONException e) {
					Logger2.exceptionWithTag("error when parse sequenceId", e);
				}
				sendCallback(parser.getCallbackTagName(), "-20000", data);
				return;
			}
			// A missing or empty header, or the literal text "null", becomes an empty object. A
			// malformed header throws the fastjson exception handled below.
			JSONObject headerObject = StringUtils2.isEmptyString(header) || header.equalsIgnoreCase("null")
					? new JSONObject()
					: JSON.parseObject(header);
			SotpHttpSender.sendSotpHttp(url, method, headerObject, body, sequenceId, timeout * 1000, "Hybrid",
					new SotpHttpSender.ResultCallback2() {
						@Override
						public void onResult(boolean success, String responseBody, FailType failType, JSONObject callbackData) {
							// On success a fixed marker string fills the error slot; on failure
							// the response body is passed there instead.
							if (success) {
								sendCallback(parser.getCallbackTagName(), "from_sotp_send_http_requst", callbackData);
							} else {
								sendCallback(parser.getCallbackTagName(), responseBody, callbackData);
							}
						}
					});
			return;
		} catch (com.alibaba.fastjson.JSONException e) {
			e.printStackTrace();
			resultJSONData = new org.json.JSONObject();
			try {
				resultJSONData.put("sequenceId", sequenceId);
			} catch (JSONException jsonException) {
				jsonException.printStackTrace();
			}
			HashMap<String, Object> extendHashMap = new HashMap<>();
			extendHashMap.put("url", url);
			extendHashMap.put("error_code", "604");
			QRCodeSender.INSTANCE
					.sendExceptionLog("o_sotp_send_http_request_fail" + " url " + url + "error_code" + "604");
		} catch (Exception e) {
			e.printStackTrace();
			resultJSONData = new org.json.JSONObject();
			try {
				resultJSONData.put("sequenceId", sequenceId);
			} catch (JSONException jsonException) {
				jsonException.printStackTrace();
			}
			HashMap<String, Object> extendHashMap = new HashMap<>();
			extendHashMap.put("url", url);
			extendHashMap.put("error_code", "1");
			QRCodeSender.INSTANCE
					.sendExceptionLog("o_sotp_send_http_request_fail" + " url " + url + "error_code" + "1");
		}
		// Only the two catch blocks reach this line, since both success paths return earlier.
		sendCallback(parser.getCallbackTagName(), "1", resultJSONData);
	}
}
