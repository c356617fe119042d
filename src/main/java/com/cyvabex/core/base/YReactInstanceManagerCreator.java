/*
 * Builds a React Native instance manager, or reuses a cached one, and attaches a YCore of
 * listeners and settings to it. When tryUsePltCache was set and YReactCacheManager holds a
 * preloaded manager, create refreshes that manager's core, registers any additional packages,
 * caches the manager and reports success. Otherwise it builds a fresh core, merges the additional
 * packages into the regular ones, and on the UI thread constructs a new manager and starts context
 * creation in the background. On both paths onYCoreCreated is called on the builder's listener
 * before the manager is used further.
 */
package com.cyvabex.core.base;

import com.facebook.react.YCoreTable;
import com.facebook.react.YReactInstanceManagerFork;

import android.app.Application;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.jscexecutor.JSCExecutorFactory;
import com.facebook.react.modules.systeminfo.AndroidInfoHelpers;
import com.facebook.react.shell.MainReactPackage;
import com.cyvabex.core.cache.CacheManagerInterface;
import com.cyvabex.core.cache.YReactCacheManager;
import com.cyvabex.core.log.Timber;

import java.util.ArrayList;
import java.util.List;

public final class YReactInstanceManagerCreator {

    public static Builder newBuilder() {
        return new Builder();
    }


    private static void createOrUseCachedReactInstanceManager(final Builder builder) {
        // The application and load listener are required on both paths; the bundle loader is
        // required only when a new manager is built.
        Assertions.assertNotNull(builder.app, "Create reactInstanceManager but application is null.");
        Assertions.assertNotNull(builder.loadContextListener, "Create loadContextListener but jsBundleLoader is null.");
        // Without tryUsePltCache, or when the cache holds no preloaded manager, a new manager is
        // created.
        final ReactInstanceManager instanceManager = builder.tryUseCache ? YReactCacheManager.getInstance().getPreLoadPltManager() : null;

        if (instanceManager != null) {
            useCachePltInstanceManager(builder, instanceManager);
        } else {
            createInstanceManager(builder);
        }
    }

    private static void useCachePltInstanceManager(final Builder builder,final ReactInstanceManager instanceManager) {
        Timber.tag("YRN").d("从内存中找到已缓存框架Js的ReactInstanceManager，上次使用时间: %s", YCoreTable.of(instanceManager).lastUsedTime);
        // The cached core is updated in place, so its extension object, state and reference count
        // survive. Its listeners, patch and settings are replaced and lastUsedTime is set to now,
        // which is why the log above shows the previous use time.
        YCoreTable.set(instanceManager, processYCore(YCoreTable.of(instanceManager), builder.errorReportListener, builder.performenceReportListener, builder.loadContextListener, builder.rootViewListener, builder.devSupportInterface, builder.patch,builder.useDeveloperSupport));
        builder.loadContextListener.onYCoreCreated(YCoreTable.of(instanceManager));
        // 此处存在可能 async add Package, 此时的函数处理使用回调进行调用
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                YReactCacheManager.getInstance().cacheReactInstanceManager(instanceManager);
                builder.loadContextListener.onLoadContextSuccess(instanceManager);
            }
        };
        // With no additional packages, the manager is cached and success is reported at once on
        // the calling thread.
        if (builder.additonPkgs == null) {
            runnable.run();
        } else {
            YReactInstanceManagerFork.registerAdditionalPackages(instanceManager, builder.additonPkgs, runnable);
        }
    }

    private static void createInstanceManager(final Builder builder) {
        Assertions.assertNotNull(builder.jsBundleLoader, "Create reactInstanceManager but jsBundleLoader is null.");
        // Passing null makes processYCore allocate a new core.
        final YCore core = processYCore(null, builder.errorReportListener, builder.performenceReportListener, builder.loadContextListener, builder.rootViewListener, builder.devSupportInterface, builder.patch,builder.useDeveloperSupport);
        builder.loadContextListener.onYCoreCreated(core);
        if (builder.additonPkgs != null && builder.additonPkgs.size() > 0) {
            // 将额外的Package 与已有的Package进行合并, 统一处理
            if (builder.reactPackages == null) {
                builder.reactPackages = new ArrayList<>();
            }
            // Additional packages go after the builder's own, so they are added to the manager
            // last.
            builder.reactPackages.addAll(builder.additonPkgs);
        }

        // Falls back to a JSC executor named after the app package and the device when none was
        // given.
        final JavaScriptExecutorFactory jsExecutorFactory = builder.jsExecutorFactory != null ? builder.jsExecutorFactory : new JSCExecutorFactory(builder.app.getPackageName(), AndroidInfoHelpers.getFriendlyDeviceName());

        // The manager is built on the UI thread. From another thread the work is posted there, and
        // create returns before the manager exists.
        if (UiThreadUtil.isOnUiThread()) {
            createManagerInternal(core, jsExecutorFactory, builder);
        } else {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createManagerInternal(core, jsExecutorFactory, builder);
                }
            });
        }
    }

    private static void createManagerInternal(final YCore core, final JavaScriptExecutorFactory jsExecutorFactory, final Builder builder) {
        // newReactInstanceManager attaches the core before context creation begins.
        ReactInstanceManager manager = newReactInstanceManager(core, builder.app, builder.reactPackages, builder.useDeveloperSupport);
        YReactInstanceManagerFork.createReactContextInBackground(manager, jsExecutorFactory, builder.jsBundleLoader);
    }

    private static ReactInstanceManager newReactInstanceManager(YCore core, Application application, List<ReactPackage> reactPackages, boolean useDeveloperSupport) {
        // Every new manager gets the default bundle asset and main module names, starts in
        // BEFORE_CREATE, and includes MainReactPackage ahead of the given packages.
        ReactInstanceManagerBuilder reactInstanceManagerBuilder = ReactInstanceManager.builder()
                .setApplication(application)
                .setBundleAssetName("index.android.bundle")
                .setJSMainModulePath("index.js")
                .setUseDeveloperSupport(useDeveloperSupport)
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                .addPackage(new MainReactPackage());
        if (null != reactPackages && !reactPackages.isEmpty()) {
            for (ReactPackage rp : reactPackages) {
                reactInstanceManagerBuilder.addPackage(rp);
            }
        }
        ReactInstanceManager manager = reactInstanceManagerBuilder.build();
        // The core is attached here, before the manager is handed to any other code.
        YCoreTable.set(manager, core);
        return manager;
    }


    /**
     * Fills core, or a new core when it is null, from the builder's settings. A non-null load
     * listener is wrapped, so onLoadContextSuccess first stamps the last used time; a null
     * listener leaves any earlier listener on the core.
     */
    private static YCore processYCore(YCore core, final YErrorReportListener errorReportListener, final YPerformenceReportListener performenceReportListener, final YLoadContextListener loadContextListener, final YRootViewListener rootViewListener, final YDevSupportInterface devSupportInterface, final YPatch patch,boolean useDeveloperSupport) {
        if (core == null) {
            core = new YCore();
        }
        core.errorReportListener = errorReportListener;
        core.performenceReportListener = performenceReportListener;
        core.rootViewListener = rootViewListener;
        core.devSupportInterface = devSupportInterface;
        core.yPatch = patch;
        core.lastUsedTime = System.currentTimeMillis();
        core.useDeveloperSupport = useDeveloperSupport;
        if (loadContextListener != null) {
            core.loadContextListener = new YLoadContextListener() {
                @Override
                public void onYCoreCreated(YCore core) {
                    loadContextListener.onYCoreCreated(core);
                }

                @Override
                public void onLoadContextSuccess(ReactInstanceManager instanceManager) {
                    // The core is looked up from the manager rather than captured, so the stamp
                    // lands on whichever core is attached at success time.
                    YCoreTable.of(instanceManager).lastUsedTime = System.currentTimeMillis();
                    loadContextListener.onLoadContextSuccess(instanceManager);
                }

                @Override
                public void onLoadContextError(String error) {
                    loadContextListener.onLoadContextError(error);
                }
            };
        }
        return core;
    }


    /**
     * Fluent settings for one create call. Only app and loadContextListener are required, plus
     * jsBundlerLoader when a fresh manager is built.
     */
    public static final class Builder {
        private Application app;
        private JSBundleLoader jsBundleLoader;
        /**
         * reactPackages are used only for a new manager. additonPkgs are registered on a cached
         * manager, or merged into reactPackages for a new one.
         */
        private List<ReactPackage> reactPackages, additonPkgs;
        private boolean tryUseCache = false;
        private YErrorReportListener errorReportListener;
        private YPerformenceReportListener performenceReportListener;
        private YLoadContextListener loadContextListener;
        private YRootViewListener rootViewListener;
        private YDevSupportInterface devSupportInterface;
        private CacheManagerInterface.CacheFilter cacheFilter;
        private JavaScriptExecutorFactory jsExecutorFactory;
        private YPatch patch;
        private boolean useDeveloperSupport;

        private Builder() {
        }

        public Builder app(Application app) {
            this.app = app;
            return this;
        }

        public Builder jsBundlerLoader(JSBundleLoader jsBundleLoader) {
            this.jsBundleLoader = jsBundleLoader;
            return this;
        }

        public Builder addPackage(ReactPackage rp) {
            if (reactPackages == null) {
                reactPackages = new ArrayList<>();
            }
            reactPackages.add(rp);
            return this;
        }

        public Builder additionPackage(ReactPackage rp) {
            if (additonPkgs == null) {
                additonPkgs = new ArrayList<>();
            }
            additonPkgs.add(rp);
            return this;
        }

        public Builder errorReportListener(YErrorReportListener errorReportListener) {
            this.errorReportListener = errorReportListener;
            return this;
        }

        public Builder performenceReportListener(YPerformenceReportListener performenceReportListener) {
            this.performenceReportListener = performenceReportListener;
            return this;
        }

        public Builder loadContextListener(YLoadContextListener loadContextListener) {
            this.loadContextListener = loadContextListener;
            return this;
        }

        public Builder rootViewListener(YRootViewListener rootViewListener) {
            this.rootViewListener = rootViewListener;
            return this;
        }

        public Builder devSupportInterface(YDevSupportInterface devSupportInterface) {
            this.devSupportInterface = devSupportInterface;
            return this;
        }

        public Builder useDeveloperSupport(boolean userDeveloperSupport) {
            this.useDeveloperSupport = userDeveloperSupport;
            return this;
        }

        public Builder patch(YPatch patch) {
            this.patch = patch;
            return this;
        }

        public Builder cacheFilter(CacheManagerInterface.CacheFilter filter) {
            this.cacheFilter = filter;
            return this;
        }

        public Builder jsExecutorFactory(JavaScriptExecutorFactory jsExecutorFactory) {
            this.jsExecutorFactory = jsExecutorFactory;
            return this;
        }

        /**
         * 尝试使用缓存的 RN框架框架 的 ReactInstanceManager
         */
        public Builder tryUsePltCache() {
            this.tryUseCache = true;
            return this;
        }

        /**
         * Builds or reuses a manager. Callbacks may arrive after this returns when the work is
         * posted to the UI thread.
         */
        public void create() {
            createOrUseCachedReactInstanceManager(this);
        }
    }
}
