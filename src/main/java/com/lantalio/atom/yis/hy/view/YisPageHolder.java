/*
 * Keeps process-wide registries, keyed by string, of loading web views and JS execute managers.
 * Views are held through weak references so the registry does not keep them alive, and a keyed
 * lookup that finds a cleared reference removes its entry. An empty key stands for the most
 * recently inserted view, found through the LinkedHashMap's insertion order. Every method is
 * synchronized on the single instance, so both maps share one lock.
 */
package com.lantalio.atom.yis.hy.view;

import android.text.TextUtils;

import com.lantalio.atom.yis.hy.view.loading.YisLoadingWebView;
import com.lantalio.atom.yis.lib.page.JSExecuteManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class YisPageHolder {

    /**
     * Created eagerly when the class is initialized, so getInstance needs no locking.
     */
    private static YisPageHolder yisWebViewHolder = new YisPageHolder();
    /**
     * Insertion order decides the "last" view; putting an existing key again keeps its first
     * position, so after put A, put B, put A the last is still B.
     */
    private Map<String, WeakReference<YisLoadingWebView>> loadingWebMap = new LinkedHashMap<>();
    private Map<String, JSExecuteManager> jsExecuteMap = new HashMap<>();

    public static YisPageHolder getInstance() {
        return yisWebViewHolder;
    }

    private YisPageHolder() {
    }

    public synchronized void putYisLoadingWebView(String key, YisLoadingWebView yisLoadingWebView) {
        loadingWebMap.put(key, new WeakReference<>(yisLoadingWebView));
    }

    public synchronized void removeYisLoadingWebView(String key) {
        loadingWebMap.remove(key);
    }

    public synchronized void removeJsExecuteManager(String key) {
        jsExecuteMap.remove(key);
    }

    private synchronized YisLoadingWebView getLastLoadingWebView() {
        WeakReference<YisLoadingWebView> lastReference = null;
        // Walks the whole map to reach the final entry.
        for (WeakReference<YisLoadingWebView> value : loadingWebMap.values()) {
            lastReference = value;
        }
        if (lastReference == null) {
            return null;
        }
        // Unlike the keyed lookup, a cleared last entry gives null without being removed.
        return lastReference.get();
    }

    public synchronized YisLoadingWebView getYisLoadingWebView(String key) {
        if (TextUtils.isEmpty(key)) {
            return getLastLoadingWebView();
        }
        WeakReference<YisLoadingWebView> reference = loadingWebMap.get(key);
        if (reference == null) {
            return null;
        }
        YisLoadingWebView loadingWebView = reference.get();
        if (loadingWebView == null) {
            // The lock is reentrant, so calling another synchronized method here is allowed.
            removeYisLoadingWebView(key);
        }
        return loadingWebView;
    }

    public synchronized YisWebView getYisWebView(String key) {
        YisLoadingWebView loadingWebView = getYisLoadingWebView(key);
        if (loadingWebView == null) {
            return null;
        }
        return loadingWebView.getYisWebView();
    }

    public synchronized JSExecuteManager getOrCreateJsExecuteManager(String key) {
        JSExecuteManager executeManager = jsExecuteMap.get(key);
        // Managers are held strongly and stay until removeJsExecuteManager is called for their
        // key.
        if (executeManager == null) {
            executeManager = new JSExecuteManager();
            jsExecuteMap.put(key, executeManager);
        }
        return executeManager;
    }
}
