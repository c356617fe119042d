/*
 * Keeps one JSCoreLoader per hybrid id, each wrapped in a holder that tracks the page ids using
 * it. initJSCore gets a loader from PreLoadManager for an unseen id, waits for it to be ready,
 * assigns the id and sends a create-page message when the page is new. destroyJSCore(YisInfo)
 * sends destroy-page and destroys the loader when the holder's last page leaves. Listeners hear
 * when an id gains a loader and when one is removed, plus an all-destroyed notice when the map
 * becomes empty. Public methods synchronize on the singleton.
 */
package com.lantalio.atom.yis.lib.jscore;

import android.text.TextUtils;

import com.lantalio.atom.yis.hy.util.QAVLogUtil;
import com.lantalio.atom.yis.lib.bean.YisDataInfo;
import com.lantalio.atom.yis.lib.bean.YisInfo;
import com.lantalio.atom.yis.lib.jscore.listener.JSCoreStateListener;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.main.YisEnvManager;
import com.lantalio.atom.yis.lib.page.MessageSenderUtil;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.res.utils.CheckQpCompetence;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 *
 * JSCore 管理类<p>
 * <p>负责管理JSCore对象<p/>
 * <p>JSCore与hybridId匹配存储，用作多Hybrid通信<p/>
 * <p>JSCore与PageId匹配存储，用作小Page管理<p/>
 *
 *
 */
public class JSCoreManager {

    private static JSCoreManager jsCoreManager = new JSCoreManager();


    /**
     * Touched only under the singleton's monitor; getJSCoreHolderMap hands out a copy.
     */
    private Map<String, JSCoreHolder> jsCoreHolderMap = new HashMap<>();


    /**
     * Copy-on-write lets notify iterate safely while listeners are added or removed.
     */
    private Set<JSCoreStateListener> jsCoreStateListenerSet = new CopyOnWriteArraySet<>();


    private PreLoadManager preLoadManager = new PreLoadManager();


    private JSCoreManager() {

    }

    public static JSCoreManager getInstance() {
        return jsCoreManager;
    }

    public synchronized Map<String, JSCoreHolder> getJSCoreHolderMap() {
        return new HashMap<>(jsCoreHolderMap);
    }


    public synchronized JSCore getJSCore(String hybridId) {
        JSCoreHolder jsCoreHolder = jsCoreHolderMap.get(hybridId);
        if (jsCoreHolder == null) {
            return null;
        }
        return jsCoreHolder.jsCore;
    }


    /**
     * The callback may run synchronously inside getJSCore, while this monitor is still held, if
     * the loader has already left its default state; otherwise it runs later on the JS thread.
     */
    public synchronized void initJSCore(final YisDataInfo dataInfo, final ResultCallback<JSCore> resultCallback) {
        final YisInfo yisInfo = dataInfo.getYisInfo();
        String hybridId = yisInfo.getHybridId();
        JSCoreHolder jsCoreHolder = jsCoreHolderMap.get(hybridId);
        // This is computed before addJSCoreHolder records the page. The first call for page "p1"
        // gives true and sends create-page, and a repeat for "p1" gives false. An empty page id is
        // never stored, so it gives true on every call.
        final boolean isNeedCreatePage = jsCoreHolder == null || !jsCoreHolder.isContainsPageId(yisInfo.getPageId());
        if (jsCoreHolder == null) {
            JSCoreLoader jsCore = preLoadManager.getJSCore();
            jsCoreHolder = new JSCoreHolder(jsCore);
            putJSCoreHolder(hybridId, jsCoreHolder);
        }
        jsCoreHolder.jsCore.getJSCore(new ResultCallback<JSCore>() {
            @Override
            public void onResult(JSCore result, boolean success, ErrorInfo error) {
                if (success) {
                    ((JSCoreLoader) result).setHybridId(yisInfo.getHybridId());
                    if (isNeedCreatePage) {
                        createPage(result, dataInfo);
                    }
                }
                if (resultCallback != null) {
                    resultCallback.onResult(result, success, error);
                }
            }
        });
        // The page is recorded after the callback is registered, so later calls for the same page
        // skip create-page and destroy can tell when the last page leaves.
        jsCoreHolder.addJSCoreHolder(yisInfo);
    }

    /**
     * Listeners are told inside the caller's lock, before the new loader has finished init.
     */
    private void putJSCoreHolder(String hybridId, JSCoreHolder jsCoreHolder) {
        jsCoreHolderMap.put(hybridId, jsCoreHolder);
        notifyJSCoreInit(hybridId);
    }


    private void createPage(JSCore jsCore, YisDataInfo dataInfo) {
        MessageSenderUtil.sendCreatePageMessage(jsCore, dataInfo);
    }


    /**
     * Does nothing when the environment reports release.
     */
    public synchronized void destroyPreloadJSCore() {
        if (YisEnvManager.getInstance().getYisEnv().isRelease()) {
            return;
        }
        preLoadManager.destroyPreLoadJSCore();
    }


    /**
     * Destroys the loader no matter how many pages still use it, then removes the holder and
     * notifies listeners.
     */
    public synchronized void destroyJSCore(String hybridId) {
        if (YisEnvManager.getInstance().getYisEnv().isRelease()) {
            return;
        }
        if (!jsCoreHolderMap.containsKey(hybridId)) {
            return;
        }
        jsCoreHolderMap.get(hybridId).jsCore.destroy();
        removeJSCoreHolder(hybridId);
    }

    public synchronized void destroyJSCore(YisInfo yisInfo) {
        if (yisInfo == null) {
            return;
        }

        JSCoreHolder jsCoreHolder = jsCoreHolderMap.get(yisInfo.getHybridId());
        if (jsCoreHolder == null) {
            return;
        }

        // Destroy-page is sent only if the page id was recorded; a repeated or unknown id sends
        // nothing.
        if (jsCoreHolder.removeJSCoreHolder(yisInfo.getPageId())) {
            MessageSenderUtil.sendDestroyPageMessage(jsCoreHolder.jsCore, yisInfo);
        }
        // A holder whose pages all had empty ids has an empty set, so the first such call releases
        // it. It is removed from the map and listeners are told before the loader is destroyed.
        if (jsCoreHolder.isCanRelease()) {
            removeJSCoreHolder(yisInfo);
            jsCoreHolder.jsCore.destroy();
        }
    }


    public synchronized int usedJSCoreSize() {
        return jsCoreHolderMap.size();
    }

    private void removeJSCoreHolder(YisInfo yisInfo) {
        removeJSCoreHolder(yisInfo.getHybridId());
    }

    private void removeJSCoreHolder(String hybridId) {
        jsCoreHolderMap.remove(hybridId);
        notifyJSCoreDestroy(hybridId);
    }

    private void notifyJSCoreInit(String hybridId) {
        for (JSCoreStateListener jsCoreStateListener : jsCoreStateListenerSet) {
            jsCoreStateListener.onJSCoreInit(hybridId);
        }
    }

    private void notifyJSCoreDestroy(String hybridId) {
        // Captured after the removal, so when the last holder goes, every listener gets
        // onJSCoreDestroy followed by onJSCoreDestroyAll.
        boolean isEmpty = jsCoreHolderMap.isEmpty();
        for (JSCoreStateListener jsCoreStateListener : jsCoreStateListenerSet) {
            jsCoreStateListener.onJSCoreDestroy(hybridId);
            if (isEmpty) {
                jsCoreStateListener.onJSCoreDestroyAll();
            }
        }
    }

    public synchronized void addJSCoreStateListener(JSCoreStateListener jsCoreStateListener) {
        if (jsCoreStateListener == null) {
            return;
        }
        jsCoreStateListenerSet.add(jsCoreStateListener);
    }

    public synchronized void removeJSCoreStateListener(JSCoreStateListener jsCoreStateListener) {
        if (jsCoreStateListener == null) {
            return;
        }
        jsCoreStateListenerSet.remove(jsCoreStateListener);
    }


    /**
     * pageSet decides when the loader can be released; pageNameSet is only written in this file.
     */
    public static class JSCoreHolder {

        private JSCoreLoader jsCore;

        private Set<String> pageSet = new HashSet<>();


        private Set<String> pageNameSet = new HashSet<>();


        JSCoreHolder(JSCoreLoader jsCore) {
            this.jsCore = jsCore;
        }

        /**
         * Empty page ids are skipped, but the page name is added whatever its value.
         */
        void addJSCoreHolder(YisInfo yisInfo) {
            if (!TextUtils.isEmpty(yisInfo.getPageId())) {
                pageSet.add(yisInfo.getPageId());
            }
            pageNameSet.add(yisInfo.getPageName());
        }


        boolean isContainsPageId(String pageId) {
            return pageSet.contains(pageId);
        }


        /**
         * Returns true only when the id was present, which is what gates the destroy-page message.
         */
        boolean removeJSCoreHolder(String pageId) {
            return pageSet.remove(pageId);
        }

        boolean isCanRelease() {
            return pageSet.isEmpty();
        }
    }


    /**
     * Holds at most one spare loader. getJSCore replaces a spare that is in error, creates a
     * loader if none exists, returns it, and calls preLoadJsCore, which clears the field and
     * starts a new spare only when preload is open.
     */
    private static class PreLoadManager {

        JSCoreLoader jsCore;

        boolean isOpenPreLoad;

        synchronized void openPreLoadJsCore() {
            isOpenPreLoad = true;
            preLoadJsCore();
        }

        synchronized void closePreLoadJsCore() {
            isOpenPreLoad = false;
            destroyPreLoadJSCore();
        }

        synchronized void destroyPreLoadJSCore() {
            if (jsCore == null) {
                return;
            }
            jsCore.destroy();
            jsCore = null;
        }

        synchronized JSCoreLoader getJSCore() {
            if (jsCore != null && jsCore.isError()) {
                YisLog.e("JSCoreManager", "获取预加载JSCore Error，销毁预加载JSCore！！！");
                destroyPreLoadJSCore();
            }
            if (jsCore == null) {
                jsCore = newJsCore();
            }
            JSCoreLoader result = jsCore;
            // The field is cleared inside preLoadJsCore, so the loader handed out is never kept as
            // the next spare.
            preLoadJsCore();
            return result;
        }

        private void preLoadJsCore() {
            jsCore = null;
            if (PreLoadManager.this.isOpenPreLoad) {
                // A new spare is made only when the hybrid info for this fixed id exists and
                // passes the competence check; a missing info is logged.
                HybridInfo qp = HybridManager.getInstance().getHybridInfoById("pf_core_yis");
                if (qp == null) {
                    QAVLogUtil.jsCoreRunTimeLog("pf_core_yis", "preLoadJsCore Error qp is not exist！");
                } else if (CheckQpCompetence.getInstance().isQpCanUse(qp)) {
                    jsCore = newJsCore();
                }
            }
            YisLog.w("JSCoreManager", "isOpenPreLoad:" + isOpenPreLoad + " preload jsCore:" + jsCore);
        }

        /**
         * The no-arg loader has no hybrid id and no callback, and its thread starts at once.
         */
        private JSCoreLoader newJsCore() {
            return new JSCoreLoader();
        }
    }








}
