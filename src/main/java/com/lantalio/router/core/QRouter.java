/*
 * init builds the single instance once. Each generated table class is found by ClassUtils, and its
 * static getRouterMetaList is called by reflection. All the lists are joined into one
 * RouterCenter. getInstance throws until init has run. lock stops setGlobalProcessor from then on.
 */
package com.lantalio.router.core;

import com.lantalio.router.bean.RouterMeta;
import com.lantalio.router.data.RouterConfig;
import com.lantalio.router.interceptor.RouterInterceptor;
import com.lantalio.router.processor.GlobalProcessor;
import com.lantalio.router.utils.ClassUtils;
import com.lantalio.router.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The router: built once by init from the generated route tables
 * (com.lantalio.router.bean.generate.RouterMetaData*), then configured and locked. A route is run
 * by a RouterProcessor.
 */
public class QRouter {

    private static final String META_PACKAGE = "com.lantalio.router.bean.generate";
    private static final String META_PREFIX = "RouterMetaData";

    /**
     * Volatile, so the unsynchronized getInstance sees the fully built instance once init sets it.
     */
    private static volatile QRouter instance;
    /**
     * A default config, returned by getRouterConfig before init; init replaces it with the one it
     * is given.
     */
    private static RouterConfig routerConfig = new RouterConfig();

    private final RouterCenter routerCenter;
    private final List<RouterInterceptor> interceptorList = new ArrayList<>();
    private GlobalProcessor globalProcessor = new GlobalProcessor();
    private boolean locked;

    private QRouter(List<RouterMeta> routerMetas) {
        routerCenter = new RouterCenter(routerMetas);
    }

    public static synchronized void init(RouterConfig config) {
        // Later calls are ignored, including the config they pass.
        if (instance != null) {
            return;
        }
        routerConfig = config;
        instance = new QRouter(loadRouterMetas(config));
    }

    public static QRouter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("QRouter.init has not been called");
        }
        return instance;
    }

    public static RouterConfig getRouterConfig() {
        return routerConfig;
    }

    @SuppressWarnings("unchecked")
    private static List<RouterMeta> loadRouterMetas(RouterConfig config) {
        List<RouterMeta> metas = new ArrayList<>();
        for (String clsName : ClassUtils.getClassNames(config.getContext(), META_PACKAGE, META_PREFIX)) {
            try {
                // The static method is invoked with no receiver. The cast is unchecked, so a list
                // with wrong element types fails only later, when its elements are used.
                metas.addAll((List<RouterMeta>) Class.forName(clsName).getMethod("getRouterMetaList").invoke(null));
            } catch (Exception e) {
                // A failing table is logged and skipped, so only its routes are missing.
                LogUtils.e("load " + clsName, e);
            }
        }
        return metas;
    }

    public RouterCenter getRouterCenter() {
        return routerCenter;
    }

    public GlobalProcessor getGlobalProcessor() {
        return globalProcessor;
    }

    public void setGlobalProcessor(GlobalProcessor globalProcessor) {
        // Throws IllegalStateException once lock has been called.
        checkLock();
        this.globalProcessor = globalProcessor;
    }

    public List<RouterInterceptor> getInterceptorList() {
        return interceptorList;
    }

    /**
     * After this the global processor and the interceptors can no longer be changed.
     */
    public void lock() {
        // There is no unlock, so this holds for the rest of the instance's life.
        locked = true;
    }

    private void checkLock() {
        if (locked) {
            throw new IllegalStateException("QRouter is locked");
        }
    }
}
