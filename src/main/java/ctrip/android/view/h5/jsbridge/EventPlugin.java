/*
 * Lets pages listen to, stop listening to and fire named events through the shared
 * CallbackRegistry. addEventListener registers, under hostActivity and the event name, a callback
 * that forwards each dispatched payload to the page's callback tag. removeEventListener
 * unregisters by the same pair, and sendEvent hands an eventInfo object to dispatch under a name.
 */
package ctrip.android.view.h5.jsbridge;

import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.callback.CallbackRegistry;

import org.json.JSONException;
import org.json.JSONObject;

public class EventPlugin extends JsBridgeBase{
	@JavascriptInterface
	public void addEventListener(String msg) {
		debugLog(msg);
		final MessageParser parser = new MessageParser(msg);
		if (parser.getJsonObject() != null) {
			String eventName = null;
			try {
				// A missing eventName leaves null, which is still passed to register.
				eventName = parser.getJsonObject().getString("eventName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String callbackTag = parser.getCallbackTagName();
			CallbackRegistry.getInstance().register(hostActivity, eventName, new CallbackRegistry.Callback2() {
				@Override
				public void onEvent(String name, JSONObject obj) {
					// The tag is captured at registration, so every later dispatch of this event
					// sends to the same tag; one registration can produce many replies.
					sendCallback(callbackTag, obj);
				}
			});
		}		
	}

	@JavascriptInterface
	public void removeEventListener(String msg) {
		debugLog(msg);
		final MessageParser parser = new MessageParser(msg);
		if (parser.getJsonObject() != null) {
			String eventName = null;
			try {
				eventName = parser.getJsonObject().getString("eventName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			CallbackRegistry.getInstance().unregister(hostActivity, eventName);
		}
	}

	@JavascriptInterface
	public void sendEvent(String msg) {
		debugLog(msg);
		final MessageParser parser = new MessageParser(msg);
		if (parser.getJsonObject() != null) {
			JSONObject obj = null;
			String eventName = null;
			try {
				eventName = parser.getJsonObject().getString("eventName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// A missing or non-object eventInfo leaves obj null, which is still dispatched.
				obj = parser.getJsonObject().getJSONObject("eventInfo");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			CallbackRegistry.getInstance().dispatch(eventName, obj);
		}
	}
}
