/*
 * Process-wide store of cookie names and values, loaded once from the provider's saved JSON when
 * the singleton is built and written back whenever storeCookies changes a value. Names in
 * reservedKeys are never taken in by storeCookies and never listed by getCookieList. Two of them
 * are handled by their own methods, getServiceCallHeader and addAwakeData. getCookieList returns
 * the stored cookies plus a subEnv entry read from the provider.
 */
package ctrip.business.transport;

import android.util.Log;

import ctrip.business.protocol.CookieEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CookieManager {

    /**
     * volatile so the double-checked creation in getInstance never hands out a half-built manager.
     */
    private static volatile CookieManager instance;

    private ConcurrentHashMap<String, String> cookies;

    /**
     * Starts true, but the constructor sets it from the provider's debug mode; in this class only
     * setEnabled and isEnabled touch it afterwards.
     */
    private volatile boolean enabled = true;

    private static final Map<String, String> reservedKeys = new HashMap<String, String>() {
        {
            put("pageId", "pageId");
            put("vid", "vid");
            put("sid", "sid");
            put("pvid", "pvid");
            put("x-service-call", "x-service-call");
            put("market_awake_data", "market_awake_data");
        }
    };

    private CookieManager() {
        cookies = new ConcurrentHashMap<String, String>();
        // Both steps read the provider, so ServiceConfig needs its provider before the first
        // getInstance.
        loadEnabledFlag();
        loadCookies();
    }

    private String readSubEnv() {
        return ServiceConfig.getInstance().getProvider().getSubEnv();
    }

    public static CookieManager getInstance() {

        if (instance == null) {
            synchronized (CookieManager.class) {
                if (instance == null) {
                    instance = new CookieManager();
                }
            }
        }

        return instance;
    }

    private void loadEnabledFlag() {
        enabled = ServiceConfig.getInstance().getProvider().isDebugMode();
    }

    private void loadCookies() {
        try {

            String cookieStorage = ServiceConfig.getInstance().getProvider().getCookieStorage();
            // Expected format is what saveCookies writes: a JSON array of objects with key and
            // value.
            if (cookieStorage != null && cookieStorage.length() > 0) {
                JSONArray jsonList = new JSONArray(cookieStorage);
                for (int idx = 0; idx < jsonList.length(); idx++) {
                    JSONObject json = jsonList.getJSONObject(idx);
                    String key = json.getString("key");
                    String value = json.getString("value");

                    // Entries with an empty key or value are skipped; reserved names are not
                    // filtered here, so one found in storage enters the map, hidden by
                    // getCookieList but shown by toJsonString.
                    if (key.length() > 0 && value.length() > 0) {
                        cookies.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            // A missing key or value field throws and ends the load there; entries already read
            // stay in the map.
            Log.e("CookieManager-Load", e.toString());
        }
    }

    /**
     * synchronized so two changing stores do not save at once; the whole map is rewritten each
     * time.
     */
    private synchronized void saveCookies() {

        try {
            JSONArray jsonList = new JSONArray();
            for (Map.Entry<String, String> entry : this.cookies.entrySet()) {
                JSONObject json = new JSONObject();
                json.put("key", entry.getKey());
                json.put("value", entry.getValue());

                jsonList.put(json);
            }

            String storage = jsonList.toString();
            ServiceConfig.getInstance().getProvider().saveCookieJson(storage);
        } catch (Exception e) {
            Log.e("CookieManager-Save", e.toString());
        }

    }

    private List<CookieEntry> getExtraCookies() {
        return new ArrayList<CookieEntry>();

    }

    public void storeCookies(ArrayList<CookieEntry> cookies) {

        if (cookies == null) {
            return;
        }

        boolean isModified = false;

        for (CookieEntry entry : cookies) {

            // Reserved names are dropped silently, even when the value is new.
            if (reservedKeys.containsKey(entry.name)) {
                continue;
            }

            String oldValue = this.cookies.get(entry.name);

            // Only a new name or a different value counts, so storing the same list twice saves
            // once.
            if (oldValue == null || !oldValue.equals(entry.value)) {
                this.cookies.put(entry.name, entry.value);
                isModified = true;
            }
        }

        if (isModified) {
            this.saveCookies();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * When several entries have this name the last one wins; with none, or a null list, the result
     * is an empty string.
     */
    public String getServiceCallHeader(ArrayList<CookieEntry> cookies) {
        String result = "";
        if (cookies != null) {
            for (CookieEntry entry : cookies) {
                if ("x-service-call".equals(entry.name)) {
                    result = entry.value;
                }
            }
        }
        return result;
    }

    public ArrayList<CookieEntry> getCookieList() {

        ArrayList<CookieEntry> result = new ArrayList<CookieEntry>();

        for (Map.Entry<String, String> entry : cookies.entrySet()) {

            if (reservedKeys.containsKey(entry.getKey())) {
                continue;
            }

            CookieEntry cookie = new CookieEntry();
            cookie.name = entry.getKey();
            cookie.value = entry.getValue();
            result.add(cookie);
        }

        List<CookieEntry> extraCookies = getExtraCookies();

        if (extraCookies != null) {
            result.addAll(extraCookies);
        }

        String subEnv = readSubEnv();

        // subEnv is read from the provider on each call and never kept in the map or saved.
        if (subEnv != null && subEnv.length() > 0) {
            CookieEntry cookie = new CookieEntry();
            cookie.name = "subEnv";
            cookie.value = subEnv;
            result.add(cookie);
            Log.d("subEnv", subEnv);
        }

        return result;
    }

    /**
     * Unlike getCookieList, this copies every stored pair, reserved names included, and leaves out
     * subEnv.
     */
    public String toJsonString() {

        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.putAll(this.cookies);
        JSONObject json = new JSONObject(jsonMap);
        return json.toString();
    }

    public void addAwakeData(ArrayList<CookieEntry> addtionalCookieList) {

        String awakeData = ServiceConfig.getInstance().getProvider().getAwakeData();

        // Added to the caller's list only, not stored; a null from the provider adds nothing, but
        // an empty string is still added.
        if (awakeData != null) {
            CookieEntry cookie = new CookieEntry();
            cookie.name = "market_awake_data";
            cookie.value = awakeData;
            addtionalCookieList.add(cookie);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
