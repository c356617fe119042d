/*
 * Exposes page navigation and loading-view calls to web content through @JavascriptInterface
 * methods. Each method parses its string argument with MessageParser and reports back through
 * sendCallback under the request's callback tag. Bridge calls arrive on a background thread, so
 * work that touches fragments, activities or the web view is posted to handler rather than done on
 * the calling thread. backToPage trims the PageStack entries, while registerPage and popToPage
 * pair ActivityStackManager with H5CallbackManager under a shared name. Several methods return
 * early without any callback when the JSON does not parse or no fragment is hosted.
 */
package ctrip.android.view.h5.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONArray;

import ctrip.android.basebusiness.activitystack.ActivityStackManager;
import ctrip.android.pay.base.activity.CtripBaseActivity;
import ctrip.android.view.h5.bridge.BridgeCallbacks;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.h5callback.H5CallbackManager;
import ctrip.foundation.util.Logger2;
import ctrip.foundation.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PageBridge extends BaseBridge {

	@JavascriptInterface
	public void backToPage(final String param) {
		debugLog(param);
		final MessageParser parser = new MessageParser(param);
		if (parser.getJsonObject() == null) return;
		final String pageName = parser.getJsonObject().optString("pageName", "");
		// Stored in a static field shared through BridgeCallbacks, set on the calling thread
		// before the posted work runs; a missing key leaves it empty.
		BridgeCallbacks.bridgeCallbackName = parser.getJsonObject().optString("callbackString", "");
		handler.post(new Runnable() {
			@Override
			public void run() {
				// index stays -1 when nothing matches. Matching ignores case and skips entries
				// with empty names, and the lowest index wins: entries [A, B, C, D] with pageName
				// "b" give index 1.
				int index = -1;
				ArrayList<PageEntry> entriesArrayList = PageStack.getEntries();
				for (int i = 0; i < entriesArrayList.size(); i++) {
					PageEntry entry = entriesArrayList.get(i);
					if (!StringUtils2.isEmptyString(entry.pageName)) {
						if (entry.pageName.equalsIgnoreCase(pageName)) {
							index = i;
							break;
						}
					}
				}
				if (index >= 0) {
					// Walks down from the end so remove(i) never shifts an index still to be
					// visited. With four entries and index 1, entries 3 and 2 are finished and
					// removed, leaving the matched entry last.
					for (int i = entriesArrayList.size() - 1; i > index; i--) {
						H5Fragment fragment = entriesArrayList.get(i).fragment;
						if (fragment != null) {
							Activity activity = fragment.getActivity();
							if (activity != null) {
								activity.finish();
								// Zero for both animations closes each page without a transition.
								activity.overridePendingTransition(0, 0);
							}
						}
						// The entry is removed even when its fragment or activity is already gone,
						// so the list always ends with index + 1 entries.
						entriesArrayList.remove(i);
					}
				}
				// A missing page still gets a reply, with the -201 error text rather than success.
				if (index == -1) {
					sendCallback(parser.getCallbackTagName(), "(-201)指定的PageName未找到", null);
				} else {
					sendCallback(parser.getCallbackTagName(), null);
				}
			}
		});
	}

	@JavascriptInterface
	public void enableDragAnimation(final String param) {
		MessageParser messageParser = new MessageParser(param);
		// Acknowledges at once on the calling thread without changing anything or checking the
		// JSON.
		sendCallback(messageParser.getCallbackTagName(), null);
	}

	@JavascriptInterface
	public void getRegisteredPageList(final String param) {
		final MessageParser parser = new MessageParser(param);
		handler.post(new Runnable() {
			@Override
			public void run() {
				String callbackTag = parser.getCallbackTagName();
				// Without a callback tag the list has nowhere to go, so the error branch is taken.
				// A null id list from ActivityStackManager becomes an empty array.
				if (!TextUtils.isEmpty(callbackTag)) {
					List<String> list = ActivityStackManager.getActivityIds();
					if (list == null) {
						list = new ArrayList<>();
					}
					JSONArray array = new JSONArray();
					for (String str : list) {
						array.add(str);
					}
					sendCallback(callbackTag, array);
				} else {
					sendCallback(callbackTag, "illegal parameters", null);
				}
			}
		});
	}

	@JavascriptInterface
	public void hideLoadingPage(final String param) {
		debugLog(param);
		// Returns before parsing, and without a callback, when no fragment is hosted. The posted
		// runnable checks again because the field may have been cleared by the time it runs.
		if (hostFragment == null) {
			return;
		}
		final MessageParser parser = new MessageParser(param);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (hostFragment != null) {
					hostFragment.hideLoadingView();
				}
				sendCallback(parser.getCallbackTagName(), null);
			}
		});
	}

	@JavascriptInterface
	public void popToPage(final String param) {
		final MessageParser parser = new MessageParser(param);
		if (parser.getJsonObject() == null) return;
		final JSONObject params = parser.getJsonObject();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A missing name gives an empty string, so nothing happens and, as on every path
				// here, no callback is sent.
				String name = params.optString("name");
				JSONObject info = params.optJSONObject("info");
				if (!TextUtils.isEmpty(name)) {
					// Pops back to the activity tagged with this name by registerPage. The
					// optional info object is then dispatched through H5CallbackManager under that
					// same name.
					CtripBaseActivity activity = ActivityStackManager.popToActivity((Context) hostActivity, name);
					if (activity != null) {
						H5CallbackManager.getInstance().dispatchResult(activity, name, info);
					}
				}
			}
		});
	}

	@JavascriptInterface
	public void registerPage(final String param) {
		final MessageParser parser = new MessageParser(param);
		if (parser.getJsonObject() == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Tags the host activity with name and registers the caller's callback tag under
				// the same id, which popToPage later relies on. hostActivity is preferred; the
				// fragment's activity is used only if it is a CtripBaseActivity, so activity can
				// stay null.
				String id = parser.getJsonObject().optString("name");
				String cb = parser.getCallbackTagName();
				if (!TextUtils.isEmpty(id)) {
					CtripBaseActivity activity = null;
					if (hostActivity != null) {
						activity = hostActivity;
					} else if (hostFragment != null && hostFragment.getActivity() instanceof CtripBaseActivity) {
						activity = (CtripBaseActivity) hostFragment.getActivity();
					}
					ActivityStackManager.setActivityId(activity, id);
					H5CallbackManager.getInstance().register(id, cb);
				}
			}
		});
	}

	@JavascriptInterface
	public void reloadCurrentPage(final String param) {
		MessageParser parser = new MessageParser(param);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// reloadUrl stays empty when neither web view exists. The fragment's web view
				// takes precedence over the bridge's own webView.
				String reloadUrl = "";
				if (hostFragment != null && hostFragment.webView != null) {
					hostFragment.webView.reload();
					reloadUrl = hostFragment.webView.getUrl();
				} else if (webView != null) {
					webView.reload();
					reloadUrl = webView.getUrl();
				}
				String callbackName = parser.getCallbackTagName();
				// This tag, compared ignoring case, marks an automatic reload: the URL is logged
				// and no callback is sent.
				if ("auto_x_reloadCurrentPage".equalsIgnoreCase(callbackName)) {
					HashMap<String, Object> map = new HashMap<>();
					map.put("pageURL", reloadUrl);
					Logger2.logObject("o_auto_reload_H5_page", map);
					return;
				}

				sendCallback(parser.getCallbackTagName(), null);
			}
		});
	}

	@JavascriptInterface
	public void setPageName(final String param) {
		debugLog(param);
		if (hostFragment == null) {
			return;
		}
		final MessageParser parser = new MessageParser(param);
		if (parser.getJsonObject() == null) return;
		// Read on the calling thread; a missing pageName becomes an empty string and is still
		// applied.
		final String pageName = parser.getJsonObject().optString("pageName", "");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (hostFragment != null) {
					hostFragment.setPageName(pageName);
				}
				sendCallback(parser.getCallbackTagName(), null);
			}
		});
	}

	@JavascriptInterface
	public void showLoadingPage(final String param) {
		debugLog(param);
		if (hostFragment == null) {
			return;
		}
		final MessageParser parser = new MessageParser(param);
		if (parser.getJsonObject() == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// With a meta object, its tipsMessage (empty if absent) goes to
				// handleLoadingState; without one, the plain loading view is shown. The callback
				// is sent either way, even if hostFragment has gone.
				JSONObject jsonObject = parser.getJsonObject().optJSONObject("meta");
				if (jsonObject != null) {
					String tipsMessage = jsonObject.optString("tipsMessage", "");
					if (hostFragment != null) {
						hostFragment.handleLoadingState(tipsMessage);
					}
				} else {
					if (hostFragment != null) {
						hostFragment.showLoadingView();
					}
				}
				sendCallback(parser.getCallbackTagName(), null);
			}
		});
	}
}
