/*
 * Keeps one process-wide list of named config entries whose content is JSON text, and lets callers
 * look up an entry by name or register a listener for a key. getConfigs fills the static list on
 * demand from the "cachedMobileConfigModel" string in common storage, which it parses with
 * fastjson. findConfig and requestConfig both go through getConfigs, so the first lookup triggers
 * that load. requestConfig keeps a holder per key in listenersByKey, and when configs are already
 * present it calls the listener at once. GetMobileConfigRequest and GetMobileConfigRespone
 * describe the HTTP request and reply for the config endpoint.
 */
package ctrip.android.service.mobileconfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import ctrip.android.http.BaseHttpRequest;
import ctrip.android.http.BaseHttpResponse;
import ctrip.foundation.ConfigProvider;
import ctrip.foundation.storage.StorageUtil;
import ctrip.foundation.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CtripMobileConfigManager {
    /**
     * Stays null until getConfigs finds a non-empty cached list; this class only ever replaces it
     * as a whole.
     */
    private static List<MobileConfigModel> configs;
    /**
     * Holders keyed by config name; a key's list is created on its first requestConfig and is then
     * used as the lock when adding to it.
     */
    private static Map<String, List<CallbackHolder>> listenersByKey = new HashMap<>();
    private static List<Object> pendingListeners = new ArrayList<>();

    /**
     * Pairs a listener with its alwaysNotify flag; forwarding does nothing when the wrapped
     * listener is null.
     */
    private static class CallbackHolder implements ConfigListener {
        public CallbackHolder(ConfigListener listener, boolean alwaysNotify) {
            this.listener = listener;
            this.alwaysNotify = alwaysNotify;
        }

        private boolean alwaysNotify = false;
        private ConfigListener listener;

        @Override
        public void onConfigLoaded(MobileConfigModel config) {
            if (listener != null) listener.onConfigLoaded(config);
        }
    }

    public static class GetMobileConfigRequest extends BaseHttpRequest {
        public GetMobileConfigRequest() {
            super();
            setTimeout(5000);
            // Field initializers run after super() and before this body, so the app key from
            // ConfigProvider replaces the "99999999" default.
            appId = ConfigProvider.getInstance().getAppKey();
            platform = 2;
        }

        String appId = "99999999";
        int platform = 2;

        @Override
        public String getPath() {
            return "12378/GetAppConfig.json";
        }
    }

    public static class GetMobileConfigRespone extends BaseHttpResponse {
        public int resultCode;
        public List<MobileConfigModel> configList;
    }

    public static class MobileConfigModel {
        public String name = "";
        public String content = "";

        /**
         * Returns null, after printing the stack trace, when content does not parse as a JSON
         * object.
         */
        public JSONObject parseContent() {
            JSONObject json = null;
            try {
                json = new JSONObject(content);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

    }

    public static MobileConfigModel findConfig(String key) {
        // An empty key returns null without touching the cache.
        if (StringUtils2.isEmptyString(key)) return null;
        // Also forces the on-demand load; the loop then reads the static field directly.
        if (getConfigs() == null) return null;
        MobileConfigModel findResult = null;
        for (MobileConfigModel model : configs) {
            // Exact, case-sensitive match, and the first entry wins when names repeat.
            if (model.name.equals(key)) {
                findResult = model;
                break;
            }
        }
        return findResult;
    }

    public static List<MobileConfigModel> getConfigs() {
        // Storage is read only while the list is null or empty, so once a non-empty list is loaded
        // it is not re-read.
        if (configs == null || configs.size() == 0) {
            String str = StorageUtil.getCommonString("cachedMobileConfigModel", "");
            if (!StringUtils2.isEmptyString(str)) {
                try {
                    // A parse failure is printed and leaves configs as it was, so the method
                    // returns null or the empty list.
                    List<MobileConfigModel> cachedlist = JSON.parseArray(str, MobileConfigModel.class);
                    if (cachedlist != null && cachedlist.size() > 0) {
                        List<MobileConfigModel> cachedList = new ArrayList<MobileConfigModel>();
                        cachedList.addAll(cachedlist);
                        configs = cachedList;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return configs;
    }

    /**
     * Registers a listener for one config key; whether it is called now depends on whether configs
     * could be loaded.
     */
    public static void requestConfig(final String key, final ConfigListener listener, boolean alwaysNotify) {
        CallbackHolder callbackHolder = new CallbackHolder(listener, alwaysNotify);
        List<CallbackHolder> list = listenersByKey.get(key);
        if (list == null) {
            list = new ArrayList<CallbackHolder>();
            listenersByKey.put(key, list);
        }
        // Locks the key's own list, so concurrent requests for one key add their holders one at a
        // time; the immediate listener call also runs under this lock.
        synchronized (list) {
            // With no configs available, the holder is only queued and the listener is not called
            // now.
            if (getConfigs() == null) {
                list.add(callbackHolder);
            } else {
                // With configs present, the listener fires at once even when findConfig gives null
                // for an unknown key; alwaysNotify only decides whether the holder is also kept.
                if (alwaysNotify) list.add(callbackHolder);
                listener.onConfigLoaded(findConfig(key));
            }
        }
    }

    public interface ConfigListener {
        void onConfigLoaded(MobileConfigModel config);
    }

}
