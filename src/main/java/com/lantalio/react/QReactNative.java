/*
 * Static entry points for opening, embedding and preparing React Native pages keyed by a hybridId.
 * The startReactActivity overloads each fill one default and pass down to the last one, which
 * packs its arguments into a launch Bundle through processInitParam and hands it to
 * QActivityStackManager. Other methods register ReactPackages per hybridId while skipping
 * duplicate classes, emit JS device events to cached instance managers in the Dirty state, build
 * view modules or helpers for embedded pages, read a package version, and queue bridge preloads.
 * The one piece of mutable state is LAST_PRELOAD_TIME, which only checkIfAvailable reads and
 * writes.
 */
package com.lantalio.react;

import com.facebook.react.YCoreTable;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.react.base.QRNConfigure;
import com.lantalio.react.base.QRNConstant;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.base.QReactHelper;
import com.lantalio.react.base.QReactHelperCreatCallback;
import com.lantalio.react.base.QReactPreloadCallback;
import com.lantalio.react.base.QReactViewModule;
import com.lantalio.react.base.stack.QActivityStackManager;
import com.lantalio.react.bridge.QBundlePreLoader;
import com.lantalio.react.bridge.QPltBundlePreLoader;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.proxy.StatisticsHelper;
import com.lantalio.react.utils.PageNameUtil;
import com.lantalio.router.data.RouterContext;
import com.lantalio.tools.ToastCompat;
import com.cyvabex.core.base.YInstanceState;
import com.cyvabex.core.cache.CacheManagerInterface;
import com.cyvabex.core.cache.YReactCacheManager;
import com.cyvabex.core.log.Timber;

import java.util.List;

public class QReactNative {

    public static final int ACTIVITY_CANCLE = 102;
    public static final int ACTIVITY_FAILURE = 101;

    /**
     * 启动qp页面
     * @param activity  当前的Activity
     * @param hybridId  qp的清单文件中hybridId,如果当前module存在多个hybridId,则需要自己确定一个hybridId
     * @param moduleName qp开发中注册的componentName
     * @param initProps 启动qp传入的参数
     */
    public static void startReactActivity(Activity activity, String hybridId, @Nullable String moduleName, @Nullable Bundle initProps) {
        // Defaults showLoadingView to true.
        startReactActivity(activity, hybridId, moduleName, initProps, true);
    }

    /**
     * 启动qp页面
     * @param activity  当前的Activity
     * @param hybridId  qp的清单文件中hybridId,如果当前module存在多个hybridId,则需要自己确定一个hybridId
     * @param moduleName qp开发中注册的componentName
     * @param initProps 启动qp传入的参数
     * @param showLoadingView 是否显示 loading 图
     */
    public static void startReactActivity(Activity activity, String hybridId, @Nullable String moduleName, @Nullable Bundle initProps,
                                          boolean showLoadingView) {
        // Passes null for jsonInitParams, so no qJsonInitProps entry is written.
        startReactActivity(activity, hybridId, moduleName, null,  initProps, showLoadingView);
    }

    /**
     * 启动qp页面
     * @param activity  当前的Activity
     * @param hybridId  qp的清单文件中hybridId,如果当前module存在多个hybridId,则需要自己确定一个hybridId
     * @param moduleName qp开发中注册的componentName
     * @param jsonInitParams  Json格式的InitProps
     * @param initProps 启动qp传入的参数
     * @param showLoadingView 是否显示 loading 图
     */
    public static void startReactActivity(Activity activity, String hybridId, @Nullable String moduleName, @Nullable String jsonInitParams, @Nullable Bundle initProps,
                                          boolean showLoadingView) {
        // A requestCode of -1 is the default when the caller waits for no result.
        startReactActivity(activity, hybridId, moduleName, jsonInitParams, initProps, showLoadingView, -1);
    }

    public static void startReactActivity(Activity activity, String hybridId, @Nullable String moduleName, @Nullable String jsonInitParams, @Nullable Bundle initProps,
                                          boolean showLoadingView, int requestCode) {
        startReactActivity(activity, hybridId, moduleName, jsonInitParams, initProps, showLoadingView, requestCode, -1, -1); // 默认不加转场动画
    }

    public static void startReactActivity(Activity activity, String hybridId, @Nullable String moduleName, @Nullable String jsonInitParams, @Nullable Bundle initProps,
                                          boolean showLoadingView, int requestCode, int enterAnim, int exitAnim) {
        // Wraps the Activity in a RouterContext, so every Activity-based overload ends in the
        // RouterContext overloads below.
        startReactActivity(new RouterContext(activity), hybridId, moduleName, jsonInitParams, initProps, showLoadingView, requestCode, enterAnim, exitAnim);
    }

    public static void startReactActivity(RouterContext context, String hybridId, @Nullable String moduleName, @Nullable String jsonInitParams, @Nullable Bundle initProps,
                                          boolean showLoadingView, int requestCode, int enterAnim, int exitAnim) {
        // Defaults flags to -1.
        startReactActivity(context, hybridId, moduleName, jsonInitParams, initProps, showLoadingView, requestCode, enterAnim, exitAnim, -1);
    }

    public static void startReactActivity(RouterContext context, String hybridId, @Nullable String moduleName, @Nullable String jsonInitParams, @Nullable Bundle initProps,
                                          boolean showLoadingView, int requestCode, int enterAnim, int exitAnim, int flags) {
        // Defaults autoSetTag to true.
        startReactActivity(context, hybridId, moduleName, jsonInitParams, initProps, showLoadingView, requestCode, enterAnim, exitAnim, flags, true);
    }

    public static void startReactActivity(RouterContext context, String hybridId, @Nullable String moduleName, @Nullable String jsonInitParams, @Nullable Bundle initProps,
            boolean showLoadingView, int requestCode, int enterAnim, int exitAnim, int flags, boolean autoSetTag) {
        // Passes an empty loadingViewBackground, which processInitParam treats as absent, so no
        // loadingBackgroundColor key is written.
        startReactActivity(context, hybridId, moduleName, jsonInitParams, initProps, showLoadingView, "", requestCode, enterAnim, exitAnim, flags, autoSetTag);
    }


    /**
     * Only hybridId, moduleName, the init params, the loading flag and the background go into the
     * Bundle; requestCode, the animations, flags and autoSetTag pass to the stack manager
     * unchanged.
     */
    public static void startReactActivity(RouterContext context, String hybridId, @Nullable String moduleName, @Nullable String jsonInitParams, @Nullable Bundle initProps,
                                          boolean showLoadingView, String loadingViewBackground, int requestCode, int enterAnim, int exitAnim, int flags, boolean autoSetTag) {
        Bundle bundle = processInitParam(hybridId, moduleName, jsonInitParams, initProps, showLoadingView, loadingViewBackground);
        QActivityStackManager.getInstance().startActivityForResult(context,
                bundle, requestCode, enterAnim, exitAnim, flags, autoSetTag);
  }

  /**
   * Builds the launch Bundle under the keys "hybridid", "module", "initProps", "showLoading" and,
   * when given, "loadingBackgroundColor"; createReactModule writes the same first three keys.
   */
  private static Bundle processInitParam(String hybridId, @Nullable String moduleName, @Nullable String jsonInitParams, @Nullable Bundle initProps,
                                          boolean showLoadingView, String loadingViewBackground) {
        // A null or empty moduleName falls back to QRNConstant.MODULE_NAME before it is used for
        // the page name or stored.
        if (TextUtils.isEmpty(moduleName)) moduleName = QRNConstant.MODULE_NAME;
        // A non-null initProps is the caller's own Bundle and is changed in place by the put on
        // the next lines.
        if (initProps == null) {
            initProps = new Bundle();
        }
        // Here the JSON string goes inside initProps, while createReactModule stores
        // qJsonInitProps on the outer Bundle.
        if (!TextUtils.isEmpty(jsonInitParams)) {
            initProps.putString("qJsonInitProps", jsonInitParams);
        }

        // The page name comes from initProps' "pageName" (empty if missing) together with
        // moduleName, and is used only for the statistics tag, not stored in the Bundle.
        String module = PageNameUtil.getPageName(initProps.getString("pageName", ""), moduleName);
        // The start tag is signed before hybridId is checked, so a null hybridId reaches
        // signStartTag before assertNotNull throws.
        StatisticsHelper.getInstance().signStartTag(hybridId, module);
        Bundle bundle = new Bundle();
        bundle.putString("hybridid", Assertions.assertNotNull(hybridId));
        bundle.putString("module", Assertions.assertNotNull(moduleName));
        bundle.putBundle("initProps", initProps);
        bundle.putBoolean("showLoading", showLoadingView);
        // Only a non-empty colour string is stored, so "" and null both leave the key out.
        if (!TextUtils.isEmpty(loadingViewBackground)) {
            bundle.putString("loadingBackgroundColor", loadingViewBackground);
        }
    return bundle;
  }


    /**
     * 设置哪个qp需要添加hybridId对应的ReactPackage
     */
    public static void registerReactPackage(String hybridId, ReactPackage reactPackage) {
        // Throws with the given message if no QRNConfigure has been set on QRNRuntime, and
        // likewise for a null hybridId on the next line.
        QRNConfigure qrnConfigure = Assertions.assertNotNull(QRNRuntime.getInstance().getQRNConfigure(), "注册ReactPackage前必须设置QRNConfigure信息");
        // A null list means nothing is registered yet for this hybridId, and the new package is
        // added directly.
        List<ReactPackage> reactPackages = qrnConfigure.getReactPackageByHybridId(Assertions.assertNotNull(hybridId, "hybridId can't be null!"));
        if (reactPackages != null) {
            for (ReactPackage p : reactPackages) {
                // Duplicates are matched by exact runtime class, so the first instance of a class
                // wins, a later instance of the same class is dropped with a warning, and a
                // subclass counts as a different package.
                if (reactPackage.getClass() == p.getClass()) {
                    Timber.tag("YRN").w("存在相同类型Package, 本次注册忽略. cls=%s", reactPackage.getClass());
                    return;
                }
            }
        }
        qrnConfigure.registerReactPackage(hybridId, reactPackage);
    }

    /**
     * 发送广播给 js
     */
    public static boolean sendJsBroadCastReceiver(final String hybridId, final String eventName, final WritableMap bundle) {
        // Both eventName and the payload must be non-null; hybridId may be null or empty, which
        // selects the broadcast branch.
        Assertions.assertNotNull(eventName); Assertions.assertNotNull(bundle);

        if (!TextUtils.isEmpty(hybridId)) {
            // With a hybridId, the event goes only to the manager the cache returns for this
            // filter.
            ReactInstanceManager rm = YReactCacheManager.getInstance().findReactInstanceManager(new CacheManagerInterface.CacheFilter() {
                @Override
                public boolean hitIt(ReactInstanceManager reactInstanceManager) {
                    // A manager matches when it has a YCoreTable entry, that entry is Dirty, and
                    // the hybridId in its QRNInfo extension equals the requested one.
                    return YCoreTable.has(reactInstanceManager) && YCoreTable.of(reactInstanceManager).instanceState == YInstanceState.Dirty &&
                            hybridId.equals(YCoreTable.of(reactInstanceManager).getExt(QRNInfo.class).hybridIdConf.hybridId);
                }
            });
            // Returns false when no manager matches or its React context is not created yet; the
            // event is not queued for later.
            if (rm != null && rm.getCurrentReactContext() != null) {
                rm.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, bundle);
            } else {
                return false;
              }
        } else {
            // Without a hybridId, every Dirty manager in the cache is visited and walk's result is
            // returned as is.
            return YReactCacheManager.getInstance().walk(new CacheManagerInterface.CacheFilter() {
                @Override
                public boolean hitIt(ReactInstanceManager reactInstanceManager) {
                    return YCoreTable.has(reactInstanceManager) && YCoreTable.of(reactInstanceManager).instanceState == YInstanceState.Dirty;
                }
            }, new CacheManagerInterface.Callback() {
                @Override
                public void apply(ReactInstanceManager reactInstanceManager) {
                    // Managers whose React context is null are skipped silently, and this does not
                    // change the result.
                    if (reactInstanceManager.getCurrentReactContext() != null) {
                        reactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, bundle);
                    }
                }
            });
        }

        // Reached only from the targeted branch, after the event was emitted.
        return true;
    }

    /**
     * 在页面内嵌套一个qp，传入同一个ViewModule
     *
     * @param activity                     activity
     * @param hardwareBackBtnHandler       返回键回调处理
     * @param bundle    组件初始化参数
     */
    public static QReactHelper createReactHelper(Activity activity, DefaultHardwareBackBtnHandler hardwareBackBtnHandler,
                                                 QReactViewModule qReactViewModule, String hybridId, String moduleName, Bundle bundle,
                                                 QReactHelperCreatCallback qReactHelperCreatCallback) {

        // The helper is returned as soon as doCreate returns; the callback is passed through to
        // doCreate and the fourth argument is fixed at false.
        QReactHelper qReactHelper = new QReactHelper(activity, hardwareBackBtnHandler);
        qReactHelper.doCreate(qReactViewModule, hybridId, moduleName, false, bundle, qReactHelperCreatCallback);
        return qReactHelper;
    }

    /**
     * 生成一个 QReactViewModule
     *
     * @param initPropsJson   组件初始化参数，json需要可以转化成map的格式
     */
    public static QReactViewModule createReactModule(String hybridId, String moduleName, String initPropsJson,
                                                     ReactRootView reactRootView) {
        // Passes a null sceneConfigsJson, so "sceneConfigs" is stored as null in initProps.
        return createReactModule(hybridId, moduleName, initPropsJson, null, reactRootView);
    }
    
    /**
     * 生成一个 QReactViewModule，参数不完整时返回 null
     *
     * @param initPropsJson   组件初始化参数，json需要可以转化成map的格式
     */
    public static QReactViewModule createReactModule(String hybridId, String moduleName, String initPropsJson, String sceneConfigsJson,
                                                     ReactRootView reactRootView) {
        // Returns null unless hybridId and moduleName are non-empty and a root view is given;
        // initPropsJson may be null or empty.
        if (TextUtils.isEmpty(hybridId) || TextUtils.isEmpty(moduleName) || reactRootView == null) {
            return null;
        }
        Bundle mainBundle = new Bundle();
        mainBundle.putString("hybridid", hybridId);
        mainBundle.putString("module", moduleName);
        Bundle initParam = new Bundle();
        // pageName is set to moduleName itself, unlike the launch path, where it comes from the
        // caller's initProps.
        initParam.putString("pageName", moduleName);
        initParam.putString("sceneConfigs", sceneConfigsJson);
        mainBundle.putBundle("initProps", initParam);
        mainBundle.putString("qJsonInitProps", initPropsJson);
        return new QReactViewModule(mainBundle, reactRootView);
    }

    /**
     * 获取qp版本号，没有返回-1
     */
    public static int getQPVersion(String hybridId) {
        // Returns -1 for an empty id, for an unknown hybridId, and for any exception from the
        // lookup, which is logged under the YRN tag.
        if (TextUtils.isEmpty(hybridId)) return -1;
        try {
            HybridInfo hybridInfo = HybridManager.getInstance().getHybridInfoById(hybridId);
            if (hybridInfo == null) {
                return -1;
            } else {
                return hybridInfo.version;
            }
        } catch (Exception e) {
            Timber.tag("YRN").e(e);
            return -1;
        }
    }

    /**
     * Time in milliseconds of the last preload that passed the debug rate check; it starts at 0,
     * so the first call always passes.
     */
    private static long LAST_PRELOAD_TIME = 0;

    public static void preloadBridge(Application application, String hybridId, @Nullable QReactPreloadCallback qReactPreloadCallback) {
        // Defaults fitSystemWindow to true.
        preloadBridge(application, hybridId, true, qReactPreloadCallback);
    }

    public static void preloadBridge(Application application, String hybridId, boolean fitSystemWindow, @Nullable QReactPreloadCallback qReactPreloadCallback) {
        // The check can only show a warning: the task is built and queued whatever it finds.
        checkIfAvailable();
        // The task carries the hybridId, the fitSystemWindow flag and the optional callback;
        // QBundlePreLoader decides when it runs.
        QBundlePreLoader.PreLoadTask preLoadTask = new QBundlePreLoader.PreLoadTask();
        preLoadTask.setHybridId(hybridId);
        preLoadTask.setFitSystemWindow(fitSystemWindow);
        preLoadTask.setCallback(qReactPreloadCallback);
        QBundlePreLoader.getInstance().addTask(preLoadTask);
    }

    /**
     * In release builds it returns at once. Otherwise, calls at 5000 and 5600 ms give an interval
     * of 600, which is not over 1000, so a toast appears and the stored time stays 5000; a call at
     * 6200 gives 1200 and moves the stored time to 6200.
     */
    private static void checkIfAvailable() {
        // 在 debug 模式做一些危险操作的 check.
        if (QGlobalEnv.getInstance().isRelease()) return;
        long timeMillis = System.currentTimeMillis();
        long interval = timeMillis - LAST_PRELOAD_TIME;
        if (interval > 1000) {
            LAST_PRELOAD_TIME = timeMillis;
            return;
        }

        // Uses the application context from ReactSdk, so the toast does not depend on the
        // Application passed to preloadBridge.
        ToastCompat.showToast(Toast.makeText(ReactSdk.getApplication(), "不要预加载的那么快啦！要撑不住拉！请等待上次 qp 包加载完毕！", Toast.LENGTH_LONG));
    }

    public static void preloadPLT() {
        // Delegates fully to QPltBundlePreLoader and takes no hybridId and no callback.
        QPltBundlePreLoader.getInstance().preLoadPlt();
    }

}
