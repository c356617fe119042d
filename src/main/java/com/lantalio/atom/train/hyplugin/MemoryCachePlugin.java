/*
 * Lets the web page keep JSON data in a native memory cache grouped by hybridId, with save, read
 * one key, read all, remove one key and remove all. receiveJsMsg routes by the bridge name in uri
 * to one handler, and each handler also carries its own annotation with the same name. Every
 * handler rejects a missing data object with error -1, but only getCacheWithKey checks its
 * hybridId and key; the rest pass them to MemoryCacheManager as they are. Handlers call
 * super.receiveJsMsg themselves, so a call routed through receiveJsMsg runs it twice.
 */
package com.lantalio.atom.train.hyplugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.manager.MemoryCacheManager;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;

@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class MemoryCachePlugin extends BaseHyPlugin {
    // Each constant both routes in receiveJsMsg and names its handler's annotation, so changing
    // one value changes both uses together.
    private static final String PLUGIN_SAVE_MEMORY_CACHE = "train.saveMemoryCache";
    private static final String PLUGIN_REMOVE_CACHE_WITH_KEY = "train.removeMemoryCacheWithKey";
    private static final String PLUGIN_REMOVE_CACHE = "train.removeMemoryCache";
    private static final String PLUGIN_GET_CACHE_WITH_KEY = "train.getMemoryCacheWithKey";
    private static final String PLUGIN_GET_CACHE = "train.getMemoryCache";

    // Checks only that a data object exists, not any of the keys inside it.
    private boolean validContextParam(ContextParam param) {
        return param != null && param.data != null;
    }

    @Override
    public void receiveJsMsg(JSResponse jsResponse, String uri) {
        super.receiveJsMsg(jsResponse, uri);
        // A uri that matches none of the names gets no reply.
        if (PLUGIN_SAVE_MEMORY_CACHE.equals(uri)) {
            save(jsResponse, uri);
        } else if (PLUGIN_REMOVE_CACHE.equals(uri)) {
            removeCache(jsResponse, uri);
        } else if (PLUGIN_REMOVE_CACHE_WITH_KEY.equals(uri)) {
            removeCacheWithKey(jsResponse, uri);
        } else if (PLUGIN_GET_CACHE.equals(uri)) {
            getCache(jsResponse, uri);
        } else if (PLUGIN_GET_CACHE_WITH_KEY.equals(uri)) {
            getCacheWithKey(jsResponse, uri);
        }
    }

    // Stores the whole "data" object under hybridId; the page receives success whether or not
    // either key was present.
    @PluginAnnotation(name = PLUGIN_SAVE_MEMORY_CACHE)
    public void save(JSResponse jsResponse, String uri) {
        super.receiveJsMsg(jsResponse, uri);
        ContextParam param = jsResponse.getContextParam();
        if (validContextParam(param)) {
            String hybridId = param.data.getString("hybridId");
            JSONObject data = param.data.getJSONObject("data");
            MemoryCacheManager.getInstance().add(hybridId, data);
            jsResponse.success(null);
        } else {
            jsResponse.error(-1, "invalid context param", null);
        }
    }

    // The only handler that rejects an empty hybridId or key; the cached value comes back wrapped
    // as {"data": value}.
    @PluginAnnotation(name = PLUGIN_GET_CACHE_WITH_KEY)
    public void getCacheWithKey(JSResponse jsResponse, String uri) {
        super.receiveJsMsg(jsResponse, uri);
        ContextParam param = jsResponse.getContextParam();
        if (validContextParam(param)) {
            String hybridId = param.data.getString("hybridId");
            String key = param.data.getString("key");
            if (!TextUtils.isEmpty(hybridId) && !TextUtils.isEmpty(key)) {
                Object cache = MemoryCacheManager.getInstance().get(hybridId, key);
                JSONObject data = new JSONObject();
                data.put("data", cache);
                jsResponse.success(data);
            } else {
                jsResponse.error(-1, "invalid hybridId or key", null);
            }
        } else {
            jsResponse.error(-1, "invalid context param", null);
        }
    }

    // Returns getAll's result as the success payload itself, not wrapped in a "data" field as
    // getCacheWithKey does.
    @PluginAnnotation(name = PLUGIN_GET_CACHE)
    public void getCache(JSResponse jsResponse, String uri) {
        super.receiveJsMsg(jsResponse, uri);
        ContextParam param = jsResponse.getContextParam();
        if (validContextParam(param)) {
            String hybridId = param.data.getString("hybridId");
            jsResponse.success(MemoryCacheManager.getInstance().getAll(hybridId));
        } else {
            jsResponse.error(-1, "invalid context param", null);
        }
    }

    // Removes one key and always answers success once data exists.
    @PluginAnnotation(name = PLUGIN_REMOVE_CACHE_WITH_KEY)
    public void removeCacheWithKey(JSResponse jsResponse, String uri) {
        super.receiveJsMsg(jsResponse, uri);
        ContextParam param = jsResponse.getContextParam();
        if (validContextParam(param)) {
            String hybridId = param.data.getString("hybridId");
            String key = param.data.getString("key");
            MemoryCacheManager.getInstance().remove(hybridId, key);
            jsResponse.success(null);
        } else {
            jsResponse.error(-1, "invalid context param", null);
        }
    }

    // Clears every entry stored for the hybridId.
    @PluginAnnotation(name = PLUGIN_REMOVE_CACHE)
    public void removeCache(JSResponse jsResponse, String uri) {
        super.receiveJsMsg(jsResponse, uri);
        ContextParam param = jsResponse.getContextParam();
        if (validContextParam(param)) {
            String hybridId = param.data.getString("hybridId");
            MemoryCacheManager.getInstance().removeAll(hybridId);
            jsResponse.success(null);
        } else {
            jsResponse.error(-1, "invalid context param", null);
        }
    }
}
