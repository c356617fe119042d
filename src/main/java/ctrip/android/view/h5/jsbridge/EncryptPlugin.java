/*
 * Offers three bridge calls that transform a string from the page and send it back under the
 * message's callback tag: EncodeUtil encoding or decoding wrapped in Base64, plain Base64
 * encoding, and a hex digest from StringUtils2. Each runs on the calling thread, echoes its input,
 * and still replies when the message has no JSON object or a step fails.
 */
package ctrip.android.view.h5.jsbridge;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptPlugin extends JsBridgeBase {
	public static String encryptTag = "Encrypt_a";

	@JavascriptInterface
	public void ctripEncrypt(String msg) {
		debugLog(msg);
		final MessageParser parser = new MessageParser(msg);
		final JSONObject obj = parser.getJsonObject();
		final JSONObject ret = new JSONObject();
		String inString = obj == null ? "" : obj.optString("inString", "");
		int encType = obj == null ? 0 : obj.optInt("encType", 0);
		try {
			ret.put("encType", encType);
			ret.put("inString", inString);
			// Type 1 encodes the string's default-charset bytes, then Base64s them without line
			// breaks; type 2 reverses this and reads the result as UTF-8. Any other type,
			// including the default 0, replies without outString.
			if (encType == 1) {
				byte[] encoded = EncodeUtil.Encode(inString.getBytes());
				String outString = Base64.encodeToString(encoded, Base64.NO_WRAP);
				ret.put("outString", outString);
			} else if (encType == 2) {
				byte[] data = Base64.decode(inString, Base64.NO_WRAP);
				byte[] encoded = EncodeUtil.Decode(data);
				String decodeString = new String(encoded, "utf-8");
				ret.put("outString", decodeString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendCallback(parser.getCallbackTagName(), ret);
	}

	@JavascriptInterface
	public void base64Encode(String msg) {
		debugLog(msg);
		final MessageParser parser = new MessageParser(msg);
		final JSONObject obj = parser.getJsonObject();
		final JSONObject ret = new JSONObject();
		if (obj != null) {
			try {
				// The input key here is "toIncodeString", unlike the "inString" key used by the
				// other two calls.
				String inString = obj.optString("toIncodeString", "");
				byte[] src = inString.getBytes();
				String encodedString = Base64.encodeToString(src, Base64.NO_WRAP);
				try {
					ret.put("inString", inString);
					ret.put("encodedString", encodedString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sendCallback(parser.getCallbackTagName(), ret);
	}

	@JavascriptInterface
	public void md5Hash(String msg) {
		debugLog(msg);
		final MessageParser parser = new MessageParser(msg);
		final JSONObject obj = parser.getJsonObject();
		final JSONObject ret = new JSONObject();
		String toHashString = obj == null ? "" : obj.optString("inString", "");
		// getBytes uses the platform default charset, so the digest of non-ASCII text depends on
		// it.
		byte[] src = toHashString.getBytes();
		String hashString = StringUtils2.digestHex(src);
		try {
			ret.put("inString", toHashString);
			ret.put("outString", hashString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendCallback(parser.getCallbackTagName(), ret);
	}
}
