/*
 * Keeps a process-wide map from a callback key to a pending entry and delivers a JSON payload to
 * it at most once. register stores the callback id under the key. dispatchResult removes the entry
 * and, for an H5Container activity, sends the payload as an event named by the id to the WebView
 * of the H5Fragment found there; otherwise it uses the entry's callback, if set.
 */
package ctrip.business.h5callback;

import android.app.Activity;
import android.text.TextUtils;

import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5Fragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class H5CallbackManager {

    private static H5CallbackManager instance;

    public static H5CallbackManager getInstance() {
        if (instance == null) {
            instance = new H5CallbackManager();
        }
        return instance;
    }

    private Map<String, CallbackEntry> callbacks = new HashMap<>();

    private static class CallbackEntry {
        public String callbackId;
        public H5ResultCallback callback;
    }

    private H5CallbackManager() {
    }

    public void register(String callbackKey, String callbackId) {
        // Empty keys or ids are ignored, and registering the same key again replaces the earlier
        // entry.
        if (TextUtils.isEmpty(callbackKey) || TextUtils.isEmpty(callbackId)) {
            return;
        }
        CallbackEntry entry = new CallbackEntry();
        entry.callbackId = callbackId;
        callbacks.put(callbackKey, entry);
    }

    public void dispatchResult(Activity activity, String callbackKey, JSONObject payload) {
        if (activity == null || TextUtils.isEmpty(callbackKey)) {
            return;
        }
        // The entry is removed before delivery, so if no fragment or WebView is found the payload
        // is dropped and the key is gone.
        CallbackEntry entry = callbacks.remove(callbackKey);
        if (entry == null) {
            return;
        }
        if (entry.callbackId != null && activity instanceof H5Container) {
            H5Fragment h5Fragment = H5Fragment.findFragment(activity);
            if (h5Fragment != null && h5Fragment.webView != null) {
                h5Fragment.webView.sendEvent(entry.callbackId, payload);
            }
            return;
        }
        if (entry.callback != null) {
            entry.callback.onResult(payload);
        }
    }
}
