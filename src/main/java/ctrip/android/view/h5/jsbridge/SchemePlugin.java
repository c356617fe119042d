/*
 * Handles two script calls on the inherited handler. openScheme tries to open the message's scheme
 * field through H5Launcher and replies with ret set to whether that worked. scanQRCode keeps the
 * parser in the inherited field and asks the host fragment for the camera with request code 8.
 */
package ctrip.android.view.h5.jsbridge;

import android.Manifest;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.H5Launcher;
import ctrip.foundation.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemePlugin extends JsBridgeBase {
	@JavascriptInterface
	public void openScheme(String msg) {
		final MessageParser parser = new MessageParser(msg);
		// A message without a JSON object gets no reply.
		if (parser.getJsonObject() == null) return;
		handler.post(new Runnable() {

			@Override
			public void run() {
				String scheme = parser.getJsonObject().optString("scheme");
				boolean ret = H5Launcher.tryOpenUrl(AppContext.getContext(), scheme, "");
				JSONObject obj = new JSONObject();
				try {
					obj.put("ret", ret);
					obj.put("data", "");
					obj.put("errmsg", "");
					obj.put("errcode", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendCallback(parser.getCallbackTagName(), obj);
			}
		});
	}

	@JavascriptInterface
	public void scanQRCode(String msg) {
		debugLog(msg);
		final MessageParser parser = new MessageParser(msg);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Stored even when there is no host fragment and no permission is asked.
				SchemePlugin.this.parser = parser;
				if (hostFragment == null) {
					return;
				}
				hostFragment.requestPermission(
						8, new String[] { Manifest.permission.CAMERA });
			}
		});
	}
}
