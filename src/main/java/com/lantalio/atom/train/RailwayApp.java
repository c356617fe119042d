/*
 * Sets up the train module once per process and refreshes its remote configuration. init() starts
 * the environment, browser, DNS, image, calendar and tracking managers. It also installs a
 * lifecycle hook that passes web-page params to the hybrid bridge and chains two React Native
 * preloads. preloadConfig() fetches server and A/B config, and once the server config completes it
 * chooses between the hybrid bridge and a JS worker. In the worker case the upgrade manager later
 * calls onPreparedJs with the script to run.
 */
package com.lantalio.atom.train;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.train.common.log.TATrainManager;
import com.lantalio.atom.train.common.manager.ABTestManager;
import com.lantalio.atom.train.common.manager.CalendarManager;
import com.lantalio.atom.train.common.manager.HyBridgeManager;
import com.lantalio.atom.train.common.manager.JsWorkerManager;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.manager.UpgradeJscQpManager;
import com.lantalio.atom.train.common.manager.VDnsManager;
import com.lantalio.atom.train.common.manager.VersionManager;
import com.lantalio.atom.train.common.manager.WatcherManager;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.rn.TrainRNLauncher;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.browser.HyWebBaseActivity;
import com.lantalio.hy.browser.QBrowserInit;
import com.lantalio.imagecache.ImageLoader;
import com.lantalio.react.base.QReactPreloadCallback;
import com.lantalio.tools.log.QLog;

public class RailwayApp implements UpgradeJscQpManager.OnPreparedJsListener {
    /**
     * This singleton is built eagerly, and the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static RailwayApp mInstance = new RailwayApp();
    private static boolean sIsInit = false;

    private RailwayApp() {
    }

    public static RailwayApp getInstance() {
        return mInstance;
    }

    public void init() {
        if (sIsInit) {
            return;
        }
        WatcherManager.sendMonitor("InitRailwayApp_pid_" + GlobalEnv.getInstance().getPid());
        // The flag is set before setup runs, so any later call returns at once even if the first
        // call threw partway through.
        sIsInit = true;
        Context context = QApplication.getContext();
        BuildController.initEnvironment(context);
        QBrowserInit.init();
        VersionManager.getInstance().init();
        VDnsManager.getInstance().initialize();
        ImageLoader.getInstance(QApplication.getContext());
        CalendarManager.getInstance().initialize();
        BuildController.initOuterEnv(QApplication.getContext());
        Application application = QApplication.getApplication();
        TATrainManager.create(application);

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only hybrid web activities are inspected. Params come from the intent extras on
                // first creation and from the saved state on recreation, and are null when absent.
                if (activity instanceof HyWebBaseActivity) {
                    String params = null;
                    if (savedInstanceState == null) {
                        Bundle bundle = activity.getIntent().getExtras();
                        params = bundle == null ? null : bundle.getString("params");
                    } else {
                        params = savedInstanceState.getString("params");
                    }
                    QLog.e("params:" + params);
                    HyBridgeManager.getInstance().interceptWebView(params);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        // The second bundle is preloaded only after the first succeeds, posted to the main thread
        // after the server-configured interval (default 3000). A failed first preload leaves the
        // second unloaded.
        TrainRNLauncher.preloadRNEnvironment("train_rn", new QReactPreloadCallback() {
            @Override
            public void onPreloadSuccess() {
                long timePassed = ServerConfigManager.getInstance().getLongConfig("number.preloadRNInterval", 3000);
                UIUtil.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        TrainRNLauncher.preloadRNEnvironment("t_sino_rn", null);
                    }
                }, timePassed);
            }

            @Override
            public void onPreloadError(String e) {
            }
        });
        // The bridge starts here only when the server switch is not true and the experiment is not
        // on plan B.
        if (!StringUtil.str2Boolean(ServerConfigManager.getInstance().getServerConfig("switch.open.jsc.vm"))
                && !ABTestManager.getInstance().isPlanB("200311_cr_cp_jscvm")) {
            HyBridgeManager.getInstance().initialize();
        }
    }

    public void preloadConfig(final ServerConfigManager.OnCompletionListener listener) {
        VDnsManager.getInstance().requestConfig();
        // The two branches exclude each other. Plan B tears down the bridge and starts the JS
        // upgrade check with this object as the listener. The other plan releases any JS worker
        // and reinitializes the bridge. A non-empty cleanCache value goes to StoreManager, and the
        // caller's listener, which may be null, is notified last.
        ServerConfigManager.getInstance().requestConfig(new ServerConfigManager.OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (ABTestManager.getInstance().isPlanB("200311_cr_cp_jscvm")) {
                    HyBridgeManager.getInstance().destroy();
                    UpgradeJscQpManager.getInstance().startCheckUpgrade(RailwayApp.this);
                } else {
                    JsWorkerManager.getInstance().release();
                    HyBridgeManager.getInstance().initialize();
                }
                String cacheIds = ServerConfigManager.getInstance().getServerConfig("cleanCache");
                if (!TextUtils.isEmpty(cacheIds)) {
                    StoreManager.getInstance().removeTask(cacheIds);
                }
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
        // These calls run right after the server request is issued, not after it completes.
        ABTestManager.getInstance().clearCache();
        ABTestManager.getInstance().requestConfig();
    }


    /**
     * Empty content is ignored. A worker is built and loaded when none exists, or when one exists
     * and isUpdate is true, in which case it is released first. For example, an initialized worker
     * with isUpdate false skips both initialize and prepareJsEnv.
     */
    @Override
    public void onPreparedJs(String jsContent, boolean isUpdate) {
        QLog.e("  ---jsc-- onPreparedJs : isJsUpdated :" + isUpdate);
        if (TextUtils.isEmpty(jsContent)) {
            return;
        }

        JsWorkerManager jsManager = JsWorkerManager.getInstance();
        boolean needInitJsc = true;
        if (jsManager.isInitialized()) {
            if (isUpdate) {
                QLog.e("onPreparedJs  release jsc ");
                jsManager.release();
            } else {
                needInitJsc = false;
            }
        }
        if (needInitJsc) {
            QLog.e("onPreparedJs start init jsc ");
            jsManager.initialize(UIUtil.getContext());
            jsManager.prepareJsEnv(jsContent, UpgradeJscQpManager.getInstance().getSourceUrl());
        }


    }

    /**
     * This is a static shortcut to the application context for callers that have no instance.
     */
    public static Context getContext() {
        return QApplication.getContext();
    }

}
