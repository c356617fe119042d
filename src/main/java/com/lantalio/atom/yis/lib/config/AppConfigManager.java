/*
 * Caches one parsed AppConfig per app name, fetching and parsing the app's JSON through
 * ResourceManager on first request and discarding entries when the JS core for one app, or all
 * apps, is destroyed.
 */
package com.lantalio.atom.yis.lib.config;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.yis.lib.jscore.JSCoreManager;
import com.lantalio.atom.yis.lib.jscore.listener.JSCoreStateListener;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.resource.ResourceManager;
import com.lantalio.atom.yis.lib.resource.ResourceParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * AppConfig 加载器
 */

public class AppConfigManager {

    /**
     * Entries may hold null after a failed load, so the presence of the key, not a non-null value,
     * marks an app as loaded.
     */
    private Map<String, AppConfig> appConfigMap = Collections.synchronizedMap(new HashMap<String, AppConfig>());

    private AppConfigManager() {
        initJSCoreListener();
    }

    public static AppConfigManager getInstance() {
        return InstanceHolder.Instance;
    }

    public boolean isLoadAppConfig(String appName) {
        return appConfigMap.containsKey(appName);
    }

    public void loadAppConfig(String appName) {
        if (!isLoadAppConfig(appName)) {
            synchronized (AppConfigManager.class) {
                // Rechecked inside the lock so two threads that both passed the first check do not
                // both fetch and parse the same app.
                if (!isLoadAppConfig(appName)) {
                    parseAppConfig(appName);
                }
            }
        }
    }

    public PageConfig getPageConfig(String appName, String pageName) {
        loadAppConfig(appName);
        AppConfig appConfig = appConfigMap.get(appName);
        return appConfig == null ? null : appConfig.getPageConfig(pageName);
    }

    private void parseAppConfig(String appName) {
        AppConfig appConfig = null;
        try {
            ResourceParams params = new ResourceParams(appName, String.format("https://resource.example/%s/prd/app.json", appName));
            String result = ResourceManager.getInstance().getResource(params);
            appConfig = JSON.parseObject(result, AppConfig.class);
        } catch (Exception e) {
            YisLog.e(e);
        }
        // Stored even when null, so a failed fetch or parse is not retried until the listener
        // removes the entry.
        appConfigMap.put(appName, appConfig);
    }

    private void initJSCoreListener() {
        JSCoreManager.getInstance().addJSCoreStateListener(new JSCoreStateListener() {
            @Override
            public void onJSCoreInit(String applicationName) {

            }

            @Override
            public void onJSCoreDestroy(String applicationName) {
                // Removing the entry makes the next getPageConfig call fetch and parse the config
                // again.
                appConfigMap.remove(applicationName);
            }

            @Override
            public void onJSCoreDestroyAll() {
                appConfigMap.clear();
            }
        });
    }

    /**
     * The holder class delays creating the instance, and so registering the listener, until
     * getInstance is first called.
     */
    private static class InstanceHolder {
        private static final AppConfigManager Instance = new AppConfigManager();
    }
}
