/*
 * Keeps in-memory key/value data for the whole process, grouped by a page key, with each page
 * holding one JSONObject that add merges new entries into. A lazily created singleton owns the
 * map, and nothing is written to storage. Calls with an empty page key or key do nothing or return
 * null.
 */
package com.lantalio.atom.train.common.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MemoryCacheManager {
    /**
     * Maps each page key to that page's JSONObject, which is created on the first add for the key.
     */
    private Map<String, JSONObject> mCaches;

    private static volatile MemoryCacheManager sInstance;

    private MemoryCacheManager() {
        mCaches = new HashMap<String, JSONObject>();
    }

    public static MemoryCacheManager getInstance() {
        if(sInstance == null) {
            synchronized (MemoryCacheManager.class) {
                if(sInstance == null) {
                    sInstance = new MemoryCacheManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Merges rather than replaces: keys in params overwrite same-named stored keys, and other
     * stored keys stay. A null params or empty page key is ignored.
     */
    public void add(String pageKey, JSONObject params) {
        if(!TextUtils.isEmpty(pageKey) && params != null) {
            JSONObject pageJsonObj = mCaches.get(pageKey);
            if(pageJsonObj == null) {
                pageJsonObj = new JSONObject();
                mCaches.put(pageKey, pageJsonObj);
            }
            Set<String> keys = params.keySet();
            for (String key : keys) {
                pageJsonObj.put(key, params.get(key));
            }
        }
    }

    public Object get(String pageKey, String key) {
        if(!TextUtils.isEmpty(pageKey) && !TextUtils.isEmpty(key)) {
            JSONObject pageJsonObj = mCaches.get(pageKey);
            if(pageJsonObj != null) {
                return pageJsonObj.get(key);
            }
        }
        return null;
    }

    /**
     * Returns the stored JSONObject itself, not a copy, so a caller's changes to it show in later
     * get calls.
     */
    public JSONObject getAll(String pageKey) {
        if(!TextUtils.isEmpty(pageKey)) {
            return mCaches.get(pageKey);
        }
        return null;
    }

    public void remove(String pageKey, String key) {
        if (!TextUtils.isEmpty(pageKey) && !TextUtils.isEmpty(key)) {
            JSONObject pageJsonObj = mCaches.get(pageKey);
            if (pageJsonObj != null) {
                pageJsonObj.remove(key);
            }
        }
    }

    public void removeAll(String pageKey) {
        mCaches.remove(pageKey);
    }
}
