/*
 * Lets web content delete, read and save string values in KeyValueStorage, addressed by a domain
 * and key taken from the JSON argument. The storage call runs directly on the bridge thread and
 * only the callback is posted to handler, so the change is done before the page hears back. Each
 * method returns without a callback when the argument has no parsable JSON.
 */
package ctrip.android.view.h5.jsbridge;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.basebusiness.storage.KeyValueStorage;
import ctrip.foundation.util.Logger2;

public class StorageBridge extends BaseBridge {
	public static String moduleName = "Storage_a";

	@JavascriptInterface
	public void delete(final String param) {
		final MessageParser parser = new MessageParser(param);
		if (parser.getJsonObject() == null) return;
		// A missing key or domain becomes an empty string through optString and is passed on as
		// such.
		final String key = parser.getJsonObject().optString("key");
		final String domain = parser.getJsonObject().optString("domain");
		KeyValueStorage.getInstance().removeValue(domain, key);

		handler.post(new Runnable() {
			@Override
			public void run() {
				sendCallback(parser.getCallbackTagName(), null);
			}
		});
	}

	@JavascriptInterface
	public void get(final String param) {
		final MessageParser parser = new MessageParser(param);
		if (parser.getJsonObject() == null) return;
		final String key = parser.getJsonObject().optString("key");
		final String domain = parser.getJsonObject().optString("domain");

		// An absent value comes back as an empty string, so the page cannot tell missing from
		// empty. The reply is {"value": result}.
		String result = KeyValueStorage.getInstance().getString(domain, key, "");
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("value", result);
			handler.post(new Runnable() {
				@Override
				public void run() {
					sendCallback(parser.getCallbackTagName(), jsonObject);
				}
			});
		} catch (JSONException e) {
			// If building the reply fails, no callback is sent and the error is only logged.
			Logger2.exceptionWithTag("error when get KeyValue", e);
		}
	}

	@JavascriptInterface
	public void save(final String param) {
		final MessageParser parser = new MessageParser(param);
		if (parser.getJsonObject() == null) return;
		final String key = parser.getJsonObject().optString("key");
		// A missing value is saved as an empty string.
		final String value = parser.getJsonObject().optString("value");
		final String domain = parser.getJsonObject().optString("domain");
		KeyValueStorage.getInstance().putString(domain, key, value, -1L);

		handler.post(new Runnable() {
			@Override
			public void run() {
				sendCallback(parser.getCallbackTagName(), null);
			}
		});
	}
}
