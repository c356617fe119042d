/*
 * Handles page-navigation bridge calls: toggling swipe-back, popping pages off the shared
 * PageStack, opening a new H5 page, naming the current page, and showing or hiding the loading
 * view. Each call parses its message and returns silently when there is no JSON object; setName
 * and showLoading also return when there is no host fragment. The UI work runs in a Runnable
 * posted to handler, which also replies under the message's callback tag. Popping by name matches
 * PageEntry.pageName without regard to case.
 */
package ctrip.android.view.h5.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.H5Launcher;
import ctrip.android.view.h5.bridge.BridgeCallbacks;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.foundation.util.StringUtils2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationPlugin extends JsBridgeBase {
	@JavascriptInterface
	public void enableBackGuesture(String msg) {
		final MessageParser parser = new MessageParser(msg);
		if (parser.getJsonObject() == null) return;
		handler.post(new Runnable() {

			@Override
			public void run() {
				String enable = parser.getJsonObject().optString("enable");
				// Only the exact string "false" disables swipe-back; a missing key gives "" and
				// leaves it enabled.
				hostActivity.swipeBackEnabled = !enable.equals("false");
				JSONObject obj = new JSONObject();
				try {
					obj.put("ret", true);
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
	public void pop(String msg) {
		final MessageParser parser = new MessageParser(msg);
		if (parser.getJsonObject() == null) return;
		final JSONObject obj = parser.getJsonObject();
		handler.post(new Runnable() {
			@Override
			public void run() {
				String pageName = obj.optString("name");
				// optString returns "" when "data" is absent, so in that case the callback prefix
				// is set to "".
				String bridgeCallbackPrefix = obj.optString("data");
				ArrayList<PageEntry> stack = PageStack.getEntries();
				if (bridgeCallbackPrefix != null) {
					BridgeCallbacks.setBridgeCallbackPrefix(bridgeCallbackPrefix);
				}
				// Without a name, the top entry's activity is finished and the entry removed, and
				// no callback is sent.
				if (StringUtils2.isEmptyString(pageName)) {
					final int lastIndex = stack.size() - 1;
					H5Fragment page = stack.get(lastIndex).fragment;
					if (page != null) {
						Activity activity = page.getActivity();
						if (activity != null) {
							activity.finish();
							// Passing 0, 0 suppresses the closing animation.
							activity.overridePendingTransition(0, 0);
						}
					}
					stack.remove(lastIndex);
				} else {
					int existIndex = -1;

					// The first match from the bottom of the stack wins; with [A, B, C], popping
					// "a" finishes C and then B, leaving A.
					for (int i = 0; i < stack.size(); i++) {
						PageEntry entry = stack.get(i);
						if (!StringUtils2.isEmptyString(entry.pageName)
								&& entry.pageName.equalsIgnoreCase(pageName)) {
							existIndex = i;
							break;
						}
					}
					if (existIndex >= 0) {
						// Removing from the top down keeps the lower indexes valid while entries
						// are deleted.
						for (int i = stack.size() - 1; i > existIndex; i--) {
							H5Fragment page = stack.get(i).fragment;
							if (page != null) {
								Activity activity = page.getActivity();
								if (activity != null) {
									activity.finish();
									activity.overridePendingTransition(0, 0);
								}
							}
							stack.remove(i);
						}
					}

					JSONObject ret = new JSONObject();
					try {
						// A missing page still reports errcode 0; only ret false and the "-201"
						// errmsg show the failure.
						if (existIndex == -1) {
							ret.put("ret", false);
							ret.put("data", null);
							ret.put("errmsg", "(-201)指定的PageName未找到");
							ret.put("errcode", 0);
						} else {
							ret.put("ret", true);
							ret.put("data", null);
							ret.put("errmsg", "");
							ret.put("errcode", 0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendCallback(parser.getCallbackTagName(), ret);
				}
			}
		});
	}

	@JavascriptInterface
	public void push(String msg) {
		final MessageParser parser = new MessageParser(msg);
		if (parser.getJsonObject() == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject obj = parser.getJsonObject();
				JSONObject naviBar = null;
				String title = "";
				String type = "";
				String animated = obj.optString("animate", "");
				String pageName = obj.optString("name", "");
				try {
					// getJSONObject throws when naviBar is missing; after the catch, type and
					// title stay "".
					naviBar = obj.getJSONObject("naviBar");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (naviBar != null) {
					type = naviBar.optString("type");
					title = naviBar.optString("title");
				}

				boolean autoloading = false;
				JSONObject options = obj.optJSONObject("options");
				if (options != null) {
					// The showLoading option is passed to H5Launcher.openUrl as its autoloading
					// flag.
					autoloading = options.optBoolean("showLoading");
				}

				String url = obj.optString("url", "");
				// Type "none" opens nothing but still replies with success.
				if (!type.equals("none")) {
					if (!url.toLowerCase().contains("navbarstyle")) {
						String navStyle = "";
						if (type.equals("classical-white")) {
							navStyle = "white";
						} else if (type.equals("classical-gray")) {
							navStyle = "gray";
						} else {
							navStyle = "blue";
						}
						String params = "?navBarStyle=";
						if (url.contains("?")) {
							params = "&navBarStyle=";
						}
						url += params + navStyle;
					}
					// Only URLs starting with http in any case are opened; others are skipped, yet
					// the reply is still success.
					if (url.toLowerCase().startsWith("http")) {

						H5Launcher.openUrl(context, url, title, pageName, false, autoloading);
					}
				}
				JSONObject ret = new JSONObject();
				try {
					ret.put("ret", true);
					ret.put("data", "");
					ret.put("errmsg", "");
					ret.put("errcode", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendCallback(parser.getCallbackTagName(), ret);
			}
		});
	}

	@JavascriptInterface
	public void setName(String msg) {
		if (hostFragment == null)
			return;
		final MessageParser parser = new MessageParser(msg);
		if (parser.getJsonObject() == null) return;
		// The name is read on the calling thread, and the fragment is updated later on the
		// handler's thread.
		final String name = parser.getJsonObject().optString("name", "");
		handler.post(new Runnable() {

			@Override
			public void run() {
				hostFragment.setPageName(name);
				JSONObject obj = new JSONObject();
				try {
					obj.put("ret", true);
					obj.put("data", null);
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
	public void showLoading(String msg) {
		debugLog(msg);
		if (hostFragment == null)
			return;
		final MessageParser parser = new MessageParser(msg);
		if (parser.getJsonObject() == null) return;
		handler.post(new Runnable() {

			@Override
			public void run() {
				// A missing "show" key reads as false and hides the loading view.
				boolean show = parser.getJsonObject().optBoolean("show");
				if (show) {
					hostFragment.showLoadingView();
				} else {
					hostFragment.hideLoadingView();
				}
				JSONObject obj = new JSONObject();
				try {
					obj.put("ret", true);
					obj.put("data", null);
					obj.put("errmsg", "");
					obj.put("errcode", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendCallback(parser.getCallbackTagName(), obj);
			}
		});
	}
}
