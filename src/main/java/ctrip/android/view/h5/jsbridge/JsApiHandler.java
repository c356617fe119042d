/*
 * Bridges a WebView page and the native app: the page calls the methods marked as JavaScript
 * interfaces with a JSON string, and native code runs the request and answers through sendCallback
 * with the message's callback tag. Each such method parses its input with MessageParser on the
 * calling thread, then posts the real work to a Handler on the main looper, because these calls do
 * not arrive on the UI thread. evaluateJs runs the other way: it sends script into the page and
 * keeps a JsCallback under a request id. The page's answer comes back through setValue, which
 * finds the callback by that id, runs it once and removes it. callbacks and lastRequestId are
 * shared by evaluateJs, setValue and reset, and every access to them is made under the object's
 * monitor.
 */
package ctrip.android.view.h5.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.tools.ToastCompat;

import ctrip.android.basebusiness.env.EnvConfig;
import ctrip.android.view.h5.H5Launcher;
import ctrip.android.view.h5.bridge.BridgeCallbacks;
import ctrip.foundation.util.DensityUtil2;
import ctrip.foundation.util.Logger2;
import ctrip.foundation.util.NetworkUtils;
import ctrip.foundation.util.StringUtils2;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits hostFragment, hostActivity, context, webView, parser, debugLog and sendCallback from
 * JsBridgeBase and relies on them being set before any page calls arrive.
 */
@SuppressLint("NewApi")
public class JsApiHandler extends JsBridgeBase {

	/**
	 * Name of the page-side object that evaluateJs's generated script calls setValue on, so it
	 * must match the name under which this handler is exposed to the page.
	 */
	public static String jsInterfaceName = "Util_a";

	/**
	 * Pending evaluateJs callbacks, keyed by the decimal request id that is also embedded in the
	 * script as seqId.
	 */
	private HashMap<String, JsCallback> callbacks = new HashMap<String, JsCallback>();

	/**
	 * Bound to the main looper in the constructor, so every posted Runnable runs on the UI thread
	 * whichever thread posted it.
	 */
	private Handler mainHandler;

	/**
	 * Last id handed out, kept so that ids stay strictly increasing even when the clock repeats or
	 * steps back.
	 */
	private long lastRequestId;

	/**
	 * Returns "" when the context is null or the package lookup fails; otherwise the version name,
	 * with the "ctch1" text removed when the name ends with it, e.g. "8.1.0ctch1" gives "8.1.0".
	 */
	public static String getAppVersionName(Context a_context) {
		String appVersion = "";
		PackageManager pm = null;
		if (a_context != null) {
			pm = a_context.getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(a_context.getPackageName(),
						0);
				String versionName = pi.versionName;
				if (versionName.endsWith("ctch1")) {
					versionName = versionName.replace("ctch1", "");
				}
				appVersion = versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return appVersion;
	}

	/**
	 * Builds {"hasNetwork": bool, "networkType": name} from NetworkUtils; checkNetworkStatus sends
	 * this object as its callback payload.
	 */
	public static JSONObject getNetworkStatus() {
		boolean hasNetwork = NetworkUtils.isNetworkAvailable();
		String networkType = NetworkUtils.getNetworkTypeName();
		JSONObject json = new JSONObject();
		try {
			json.put("hasNetwork", hasNetwork);
			json.put("networkType", networkType);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Receives the evaluated value as text, or "" when the script threw or produced no value.
	 */
	public interface JsCallback {
		public void onResult(String value);
	}

	public JsApiHandler() {
		super();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Evaluates the given expression in the page; the result comes back through
	 * {@link #setValue(String)} keyed by the request id.
	 *
	 * @param js
	 *            jsbody
	 */
	public void evaluateJs(final String js, JsCallback callback) {
		// Skips evaluation entirely, without running or storing the callback, when the host
		// fragment's page state contains the marker string.
		String pageState = "";
		if (hostFragment != null) {
			pageState = hostFragment.getPageState();
		}
		if (pageState != null && pageState.contains("x1e_o28")) {
			Logger2.error("x1e_o28: return async execute js:".concat(String.valueOf(js)));
			return;
		}

		synchronized (this) {
			// Math.max makes each id unique: if lastRequestId is 1000 and the clock also reads
			// 1000, the new id is 1001 rather than a repeat.
			final String requestId = "" + (lastRequestId = Math.max(System.currentTimeMillis(), lastRequestId + 1));
			if (callback != null) {
				this.callbacks.put(requestId, callback);
			}
			// The WebView may only be touched on the UI thread, so loading the script is posted;
			// the callback is stored before posting so that setValue can find it.
			mainHandler.post(new Runnable() {
				public void run() {
					String jsStr = null;
					if (hostFragment != null && hostFragment.webView != null) {
						// JSONObject.quote turns the expression into a JavaScript string literal
						// for eval; the wrapper returns {va, seqId} as JSON, or only {seqId} if
						// eval throws, so setValue can still clear the pending entry.
						jsStr = "javascript:window." + jsInterfaceName
								+ ".setValue((function(){try {ret={}; ret.va=eval("
								+ JSONObject.quote(js) + ");" + "ret.seqId=" + requestId
								+ "; return JSON.stringify(ret);}"
								+ "catch(exception) { return JSON.stringify({seqId:" + requestId + "})}})())";
						hostFragment.webView.loadUrl(jsStr);
						return;
					}

					// Falls back to the handler's own webView only when the host fragment or its
					// WebView is missing.
					if (webView != null) {
						jsStr = "javascript:window." + jsInterfaceName
								+ ".setValue((function(){try {ret={}; ret.va=eval("
								+ JSONObject.quote(js) + ");" + "ret.seqId=" + requestId
								+ "; return JSON.stringify(ret);}"
								+ "catch(exception) { return JSON.stringify({seqId:" + requestId + "})}})())";
						webView.loadUrl(jsStr);
					}
				}

			});
		}
	}

	/**
	 *
	 * @param data
	 *            {shortcutName:xxx,imageName:yyyy,url:zzzz}
	 */
	@android.webkit.JavascriptInterface
	public void addShortcut(String data) {
		debugLog(data);
		final MessageParser message = new MessageParser(data);

		mainHandler.post(new Runnable() {
			public void run() {
				try {
					JSONObject json = message.getJsonObject();
					// Uses the launcher's install-shortcut broadcast; "duplicate" set to false
					// asks the launcher not to add a second copy.
					Intent addShortcutIntent = new Intent(
							"com.android.launcher.action.INSTALL_SHORTCUT");
					addShortcutIntent
							.putExtra(Intent.EXTRA_SHORTCUT_NAME,
									json.getString("shortcutName"));
					addShortcutIntent.putExtra("duplicate", false);
					int drawableId = 0;
					// The icon is looked up by drawable name; getIdentifier yields 0 when no
					// drawable of that name exists.
					drawableId = context.getResources().getIdentifier(
							json.getString("imageName"), "drawable",
							hostActivity.getPackageName());
					Parcelable icon = Intent.ShortcutIconResource.fromContext(
							hostActivity, drawableId);
					addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
					// The shortcut, when tapped, starts the app's URI handler activity with the
					// given url as data and fromShortcut set to true.
					Intent addShortcutIntentSender = new Intent();
					addShortcutIntentSender.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					addShortcutIntentSender.setClassName(context
									.getPackageName(),
							"ctrip.business.schema.IntentUriHandlerActivity");
					addShortcutIntentSender.setData(Uri.parse(json
							.getString("url")));
					addShortcutIntentSender.putExtra("fromShortcut", true);
					addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
							addShortcutIntentSender);
					context.sendBroadcast(addShortcutIntent);
					sendCallback(message.getCallbackTagName(), (Object) null);
				} catch (Exception e) {
					e.printStackTrace();
					// A missing key or any other failure is reported to the page as a "(-201)"
					// message carrying the exception text.
					sendCallback(message.getCallbackTagName(),
							"(-201)创建失败" + e.toString(), null);
				}
			}
		});

	}

	@android.webkit.JavascriptInterface
	public void backToHome(String data) {
		debugLog(data);
		// Finishes the host activity without sending any callback to the page.
		mainHandler.post(new Runnable() {
			public void run() {
				if (hostActivity != null) {
					hostActivity.finish();
				}
			}
		});

	}

	@android.webkit.JavascriptInterface
	public void backToLast(String data) {
		debugLog(data);
		final MessageParser message = new MessageParser(data);

		mainHandler.post(new Runnable() {
			public void run() {
				boolean isDeleteH5Page = false;

				JSONObject json = message.getJsonObject();
				String backToLastCallbackName = "";
				if (json != null) {
					backToLastCallbackName = json.optString(
							"callbackString", "");
					isDeleteH5Page = json
							.optBoolean("isDeleteH5Page", false);

					// Stores the page's callbackString in a static field of BridgeCallbacks, where
					// it outlives this activity after finish.
					BridgeCallbacks.bridgeCallbackName = backToLastCallbackName;

				}
				if (hostActivity != null) {

					hostActivity.finish();
					// Overriding the transition with 0, 0 right after finish removes the closing
					// animation when the page asks for it.
					if (isDeleteH5Page) {
						hostActivity.overridePendingTransition(0, 0);
					}

				}
			}
		});

	}

	@Override
	public void reset() {
		super.reset();
		synchronized (this) {
			// Clearing the value view empties the map itself, so results arriving after a reset
			// find no callback and are dropped.
			callbacks.values().clear();
		}
	}

	@android.webkit.JavascriptInterface
	public void callPhone(String data) {
		debugLog(data);
		// The parsed message is kept in the inherited parser field; no callback is sent here, and
		// the permission request with code 6 is left to the fragment.
		this.parser = new MessageParser(data);
		mainHandler.post(new Runnable() {
			public void run() {
				if (hostFragment != null) {
					hostFragment.requestPermission(6, new String[]{"android.permission.CALL_PHONE"});
				}
			}
		});

	}

	/**
	 * data {packageName:xxx}
	 *
	 * @result {isInstalledApp:true//false}
	 *
	 * @param data
	 */
	@android.webkit.JavascriptInterface
	public void checkAppInstallStatus(String data) {
		debugLog(data);
		final MessageParser message = new MessageParser(data);
		// Input without a JSON body is dropped with no callback.
		if (message.getJsonObject() == null) return;
		mainHandler.post(new Runnable() {
			public void run() {
				JSONObject json = message.getJsonObject();
				JSONObject result = null;
				try {
					// A missing packageName is checked as "", and the page receives
					// {"isInstalledApp": bool}.
					String packageName = json.optString("packageName", "");
					boolean isInstalled = DensityUtil2.isAppInstalled(context, packageName);
					result = new JSONObject();
					result.put("isInstalledApp", isInstalled);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendCallback(message.getCallbackTagName(), result);
			}
		});

	}

	// data:
	// {packageIdList:[packgename1,packgename2...],callbackString:xxxx}
	// result: //packgename1为应用packgename1的安装情况，值为true为已安装，false为未安装
	// {packgename1:true,packgename2:false...}

	@android.webkit.JavascriptInterface
	public void checkAppsInstallStatus(String data) {
		debugLog(data);
		final MessageParser message = new MessageParser(data);
		if (message.getJsonObject() == null) return;
		mainHandler.post(new Runnable() {
			public void run() {
				JSONObject json = message.getJsonObject();
				JSONObject result = null;
				try {
					result = new JSONObject();
					// For ["a","b"] the result might be {"a":true,"b":false}; a repeated name
					// keeps only its last entry, and if packageIdList is missing the empty result
					// is still sent.
					JSONArray array = json.getJSONArray("packageIdList");
					for (int i = 0; i < array.length(); i++) {
						final String packageName = array.get(i).toString();
						final boolean isInstalled = DensityUtil2.isAppInstalled(context, packageName);
						result.put(packageName, isInstalled);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendCallback(message.getCallbackTagName(), result);
			}
		});
	}

	@android.webkit.JavascriptInterface
	public void checkHijack(String data) {
		debugLog(data);
		final MessageParser message = new MessageParser(data);
		mainHandler.post(new Runnable() {
			public void run() {
				// Answers at once with a null payload and does nothing else.
				sendCallback(message.getCallbackTagName(), (Object) null);
			}
		});

	}

	@android.webkit.JavascriptInterface
	public void checkNetworkStatus(String data) {
		debugLog(data);
		final MessageParser message = new MessageParser(data);
		mainHandler.post(new Runnable() {
			public void run() {
				sendCallback(message.getCallbackTagName(), getNetworkStatus());
			}
		});

	}

	@android.webkit.JavascriptInterface
	public void checkUpdate(String data) {
		debugLog(data);
		final MessageParser message = new MessageParser(data);
		mainHandler.post(new Runnable() {
			public void run() {
				sendCallback(message.getCallbackTagName(), (Object) null);
			}
		});
	}

	/**
	 * data {copyString:xxx}
	 *
	 * @param data
	 */
	@android.webkit.JavascriptInterface
	public void copyToClipboard(String data) {
		debugLog(data);
		final MessageParser message = new MessageParser(data);
		mainHandler.post(new Runnable() {
			public void run() {
				JSONObject json = message.getJsonObject();
				try {
					// optString returns "" for a missing key, so the clipboard is then set to an
					// empty string.
					String copyString = json.optString("copyString");
					ClipboardManager clipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
					if (null != clipboard) {
						clipboard.setText(copyString);
					}
					if (copyString != null) {
						// Also announces the copied text to receivers in this process through a
						// local broadcast.
						Intent intent = new Intent("TAG_COPY_STRING_BROADCAST");
						intent.putExtra("copyString", copyString);
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The callback is sent even when copying failed.
				sendCallback(message.getCallbackTagName(), (Object) null);
			}
		});

	}

	/**
	 * @result {screen_brightness:xxx}
	 */
	@android.webkit.JavascriptInterface
	public void getScreenBrightness(String data) {
		debugLog(data);
		final MessageParser message = new MessageParser(data);
		mainHandler.post(new Runnable() {
			public void run() {
				// No callback reaches the page when there is no host activity.
				if (hostActivity != null) {
					JSONObject ret = null;
					try {
						double screen_brightness = DensityUtil2
								.getScreenBrightness(hostActivity);
						ret = new JSONObject();
						ret.put("screen_brightness", screen_brightness);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendCallback(message.getCallbackTagName(), ret);
				}
			}
		});
	}

	@android.webkit.JavascriptInterface
	public void h5Log(String data) {
		debugLog(data);
		// Only acts in a test environment; otherwise nothing is done beyond debugLog.
		if (EnvConfig.isTest()) {
			final MessageParser message = new MessageParser(data);
			final JSONObject json = message.getJsonObject();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					try {

						String log = json.optString("log");
						String result = json.optString("result");
						StringUtils2.isEmptyString(log);
						StringUtils2.isEmptyString(result);
					} catch (Exception e) {

					}
				}
			});
		}
	}

	@android.webkit.JavascriptInterface
	public void h5PageFinishLoading(String data) {
		final MessageParser message = new MessageParser(data);
		mainHandler.post(new Runnable() {
			public void run() {
				if (hostFragment != null) {
					// Removes the native loading view once the page says it has finished; unlike
					// most methods, this one writes no debug log.
					hostFragment.hideLoadingView();
				}
				sendCallback(message.getCallbackTagName(), (Object) null);
			}
		});
	}

	@android.webkit.JavascriptInterface
	public void logEvent(String data) {
		debugLog(data);
		final MessageParser message = new MessageParser(data);
		if (message.getJsonObject() == null) return;
		mainHandler.post(new Runnable() {
			public void run() {
				JSONObject json = message.getJsonObject();
				try {
					json.getString("event");
					json.getString("description");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendCallback(message.getCallbackTagName(), (Object) null);
			}
		});
	}

	@android.webkit.JavascriptInterface
	public void notifyBridgeJSReady(String data) {

		final MessageParser message = new MessageParser(data);
		mainHandler.post(new Runnable() {
			public void run() {
				if (webView != null) {
					// Tells the WebView that the page-side bridge script is ready.
					webView.onAppReady();
				}
				if (message != null) {
					sendCallback(message.getCallbackTagName(), (Object) null);
				}
			}
		});
	}

	@android.webkit.JavascriptInterface
	public void openAdvPage(String data) {
		debugLog(data);
		final MessageParser message = new MessageParser(data);
		if (message.getJsonObject() == null) return;
		mainHandler.post(new Runnable() {
			public void run() {
				JSONObject json = message.getJsonObject();
				// A missing advUrl is passed on to H5Launcher as "".
				String url = json.optString("advUrl", "");
				H5Launcher.openUrl(context, url);
				sendCallback(message.getCallbackTagName(), (Object) null);
			}
		});
	}

	/**
	 * data:
	 * {"openUrl":"http://www.sina.com.cn","pageName":"sina","title":
	 * "新浪","targetMode":"2"}
	 *
	 * @param data
	 */
	@android.webkit.JavascriptInterface
	public void openUrl(String data) {
		debugLog(data);
		final MessageParser message = new MessageParser(data);
		mainHandler.post(new Runnable() {
			public void run() {
				JSONObject json = message.getJsonObject();
				try {
					String url = json.optString("openUrl", "");
					// optInt yields 0 when targetMode is absent, so such requests load in the
					// current WebView.
					int targetMode = json.optInt("targetMode");
					String pageName = json.optString("pageName","");
					// Loading page shown by default; the navigation bar, tips text and closing of
					// the current page come only from the optional meta object.
					boolean islShowLoadingPage = json.optBoolean("isShowLoadingPage",true);
					String tipsMessage = "";
					boolean isDeleteCurrentPage = false;
					boolean isHideNavBar = false;

					JSONObject meta = json.optJSONObject("meta");
					if(meta!=null){
						isHideNavBar = meta.optBoolean("isHideNavBar");
						tipsMessage = meta.optString("tipsMessage");
						isDeleteCurrentPage = meta.optBoolean("isDeleteCurrentPage");
					}

					String title = json.optString("title", "");
					switch (targetMode) {
					case 0: // 在当前窗口打开，不会创建新窗口
					{
						if (hostFragment != null) {
							hostFragment.webView.loadUrlChecked(url, null);
						}
					}
					break;
					// Modes 2 and 4 follow the same path: open a new H5 page, then finish this
					// activity if isDeleteCurrentPage is set.
					case 2: // 在新窗口打开，创建新窗口
					{
						H5Launcher.openUrl(context, url, title, pageName, isHideNavBar, islShowLoadingPage, tipsMessage);
						if (isDeleteCurrentPage) {
							hostActivity.finish();
						}
						break;
					}
					case 4: {
						H5Launcher.openUrl(context, url, title, pageName, isHideNavBar, islShowLoadingPage, tipsMessage);
						if (isDeleteCurrentPage) {
							hostActivity.finish();
						}
						break;
					}
					// Other modes open nothing, but the callback below is still sent.
					default:
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				sendCallback(message.getCallbackTagName(), (Object) null);
			}
		});
	}

	@android.webkit.JavascriptInterface
	public void scanQRCode(String data) {
		debugLog(data);
		final MessageParser message = new MessageParser(data);
		mainHandler.post(new Runnable() {
			public void run() {
				// Unlike callPhone, the parser field is set inside the posted Runnable, on the UI
				// thread, just before the camera permission request with code 2.
				parser = message;
				if (hostFragment != null) {
					hostFragment.requestPermission(2, new String[]{"android.permission.CAMERA"});
				}

			}
		});
	}

	@android.webkit.JavascriptInterface
	public void setScreenBrightness(String data) {
		debugLog(data);
		final MessageParser message = new MessageParser(data);
		if (message.getJsonObject() == null) return;
		mainHandler.post(new Runnable() {
			public void run() {
				JSONObject json = message.getJsonObject();
				String brightness = json.optString("brightness", "");

				if (hostActivity != null) {
					try {
						// The value is parsed as a float, e.g. "0.5"; an empty or non-numeric
						// value throws NumberFormatException, which is logged, and the callback is
						// still sent.
						DensityUtil2.setScreenBrightness(hostActivity,
								Float.valueOf(brightness));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					sendCallback(message.getCallbackTagName(), (Object) null);
				}
			}
		});
	}

	@android.webkit.JavascriptInterface
	public void setValue(String data) {
		synchronized (this) {
			try {
				// Expects the JSON built by evaluateJs's script; bad JSON is logged and ignored.
				final JSONObject json = new JSONObject(data);
				final String seqID = json.optString("seqId", "");
				// A missing seqId becomes "", and an unknown id is ignored, which also covers
				// results that arrive after reset.
				final JsCallback callback = callbacks.get(seqID);
				Logger2.debugWithTag("js check","async js execute:".concat(String.valueOf(data)));
				if (callback != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// optString turns a non-string va, such as a number, into its text
							// form, and a missing va into "".
							String value = json.optString("va", "");

							debugLog("MLog async js execute:".concat(String.valueOf(value)));
							if (callback != null) {
								callback.onResult(value);
							}
						}
					});
					// Removed under the lock as soon as the Runnable is posted, so each callback
					// runs at most once even if the same seqId arrives again.
					callbacks.remove(seqID);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@android.webkit.JavascriptInterface
	public void showToast(String data) {
		debugLog(data);
		final MessageParser message = new MessageParser(data);
		if (message.getJsonObject() == null) return;
		mainHandler.post(new Runnable() {
			public void run() {
				JSONObject json = message.getJsonObject();
				String toast = json.optString("toast", "");
				// Shows the text for Toast.LENGTH_LONG through ToastCompat; a missing toast key
				// shows an empty toast.
				ToastCompat.showToast(Toast.makeText(context, toast, Toast.LENGTH_LONG));
				sendCallback(message.getCallbackTagName(), (Object) null);
			}
		});

	}

}
