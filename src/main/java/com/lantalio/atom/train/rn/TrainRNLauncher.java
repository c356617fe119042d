/*
 * Opens the train app's React Native pages and sets up the RN runtime they run in. doOpenRNPage is
 * the common path: it checks its input and resolves a hybridId. While that hybridId's bundle is
 * preloading it queues one view, and openSuspendedView replays it once preloadRNEnvironment's
 * callback clears the loading flag. Otherwise it either returns to a page already in the RN
 * activity stack or starts a new RN activity. For pages listed in server config, processParam can
 * swap the params for a "nativeStoreKey" and keep the real params in memory for getViewParam.
 * Package versions are cached per suffixed hybridId, and initQRNIfNecessary configures the SDK in
 * small-app mode.
 */
package com.lantalio.atom.train.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.YCoreTable;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.network.ForwardingCookieHandler;
import com.lantalio.atom.train.BuildController;
import com.lantalio.atom.train.activity.TrainTransparentActivityA;
import com.lantalio.atom.train.common.helper.PayFinishParamHelper;
import com.lantalio.atom.train.common.manager.MemoryCacheManager;
import com.lantalio.atom.train.common.manager.QAVLogManager;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.manager.VersionManager;
import com.lantalio.atom.train.common.manager.WatcherManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.OrderDetailProtocol;
import com.lantalio.atom.train.protocol.TrainOrderSaveProtocol;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.SwitchEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.react.QReactNative;
import com.lantalio.react.ReactSdk;
import com.lantalio.react.atom.AtomReactPackage;
import com.lantalio.react.atom.base.AtomErrorReportListener;
import com.lantalio.react.atom.base.AtomResourceUriHelper;
import com.lantalio.react.atom.base.AtomSchemeModuleProxy;
import com.lantalio.react.atom.base.YRNCookieManagerHandlerImpl;
import com.lantalio.react.atom.cookie.QForwardingCookieHandler;
import com.lantalio.react.base.QRNConfigure;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.base.QReactPreloadCallback;
import com.lantalio.react.base.stack.QActivityStackManager;
import com.lantalio.react.utils.ArgumentsExtend;
import com.lantalio.rnqp.QRnQpInit;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;
import com.cyvabex.core.base.YInstanceState;
import com.cyvabex.core.cache.CacheManagerInterface;
import com.cyvabex.core.cache.YReactCacheManager;
import com.cyvabex.core.log.Timber;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 火车票RN页面
 */
public class TrainRNLauncher {
    /**
     * Marks "no result requested". It selects the start overload without a request code and is one
     * of the conditions for returning to an existing stacked page.
     */
    private static final int INVALID_REQ_CODE = -1;

    public static final String PAGE_PAY_FINISH = "PayFinishView";
    /**
     * Key in the options Bundle that carries the view name to the started RN activity.
     */
    public static final String QRN_INIT_VIEW_KEY = "qInitView";


    /**
     * Default id for version lookups. A missing hybridId in doOpenRNPage becomes "train_rn", which
     * the version helpers turn into this same id by appending "_android".
     */
    public static final String TRAIN_RN_HYBRID_ID = "train_rn_android";
    /**
     * Keyed by the "_android"-suffixed id. A -1 result (package not found) is cached too, and it
     * stays until updateTrainRNQpVersion overwrites it.
     */
    private static Map<String, Integer> sQPVersion;//各个hybridId的版本号，不要用sQPVersion[null]

    /**
     * Server-config JSON that maps a view name to the minimum package version needed to store its
     * params. Its "hybridId" entry picks the package whose version is compared.
     */
    private static JSONObject sPagesToStoreParam;
    /**
     * Params kept by processParam, keyed by view name, and read back by getViewParam. An entry is
     * only replaced by a later call for the same view, never removed here.
     */
    private static Map<String, JSONObject> sPageParams;

    /**
     * True while preloadBridge is running for that hybridId and false after either callback. A
     * missing key is treated the same as false.
     */
    private static Map<String, Boolean> sLoadingHybridIds;
    /**
     * Holds at most one pending open request per hybridId. openSuspendedView also uses this map as
     * its lock.
     */
    private static final Map<String,RNViewInfo> sViewOpenAfterPreload;

    static {
        sQPVersion = new HashMap<>();
        sPageParams = new HashMap<>();
        sLoadingHybridIds = new HashMap<>();
        sViewOpenAfterPreload = new HashMap<>();

        // Reads the server config once at class load. Call updatePagesToStoreParam again to pick
        // up a newer value.
        updatePagesToStoreParam();
    }

    /**
     * Looks in the shared React cache for a manager registered in YCoreTable whose state is Dirty
     * and whose QRNInfo hybridId matches. Entries in any other state do not count as cached.
     */
    private static boolean isReactInstanceManagerCached(final String hybridId) {
        CacheManagerInterface.CacheFilter filter = new CacheManagerInterface.CacheFilter() {

            @Override
            public boolean hitIt(ReactInstanceManager item) {
                if (YCoreTable.has(item)) {
                    boolean isInstanceDirty = YInstanceState.Dirty == YCoreTable.of(item).instanceState;
                    if (!isInstanceDirty) {
                        return false;
                    }
                    QRNInfo qrnInfo = YCoreTable.of(item).getExt(QRNInfo.class);
                    return hybridId.equals(qrnInfo.hybridIdConf.hybridId);
                }

                return false;
            }
        };

        return YReactCacheManager.getInstance().findReactInstanceManager(filter) != null;
    }

    /**
     * When a matching manager is already cached, onPreloadSuccess is called at once on the
     * caller's thread and no flag is set. Otherwise the hybridId is marked loading until either
     * outcome arrives.
     */
    public static void preloadRNEnvironment(final String hybridId,
                                            final QReactPreloadCallback callback) {
        QLog.d("QSpider", "preloadRNEnvironment");
        if (isReactInstanceManagerCached(hybridId)) {
            if (callback != null) {
                callback.onPreloadSuccess();
            }

            return;
        }

        // Set before the preload starts, so any doOpenRNPage call for this hybridId in the
        // meantime is queued instead of started.
        sLoadingHybridIds.put(hybridId, true);
        QReactNative.preloadBridge(QApplication.getApplication(), hybridId, new QReactPreloadCallback() {
            @Override
            public void onPreloadSuccess() {
                // The flag must be cleared before openSuspendedView runs, because that method
                // skips every hybridId still marked true.
                sLoadingHybridIds.put(hybridId, false);
                openSuspendedView();
                if (callback != null) {
                    callback.onPreloadSuccess();
                }

                QAVLogManager.upload("preloadRNSuccessfully");
            }

            @Override
            public void onPreloadError(String errMsg) {
                // The error path also clears the flag and replays the queue, so a queued view is
                // still opened after a failed preload.
                sLoadingHybridIds.put(hybridId, false);
                openSuspendedView();
                if (callback != null) {
                    callback.onPreloadError(errMsg);
                }

                QAVLogManager.upload("preloadRNFailed cause " + errMsg);
            }
        });
    }

    /**
     * Opens and removes every queued view whose hybridId is no longer preloading.
     */
    public static void openSuspendedView() {
        // Iterates under the queue's own monitor. A key whose loading flag is true stays queued,
        // for example when two hybridIds are queued and only one has finished.
        synchronized(sViewOpenAfterPreload) {
            if ( !ArrayUtil.isEmpty(sViewOpenAfterPreload)) {
                Iterator<String> iterator = sViewOpenAfterPreload.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (Boolean.TRUE.equals(sLoadingHybridIds.get(key))) {
                        continue;
                    }
                    RNViewInfo viewInfo = sViewOpenAfterPreload.get(key);
                    // Removing through the iterator avoids a ConcurrentModificationException. With
                    // the flag already false, doOpenRNPage goes down its normal path rather than
                    // queuing again.
                    iterator.remove();
                    if (viewInfo != null) {
                        // Replays the request with the original activity and request code. The
                        // stored param has already passed through handleRNPageAndInfo once and
                        // goes through it again.
                        doOpenRNPage(viewInfo.activity, viewInfo.viewName, viewInfo.param, viewInfo.requestCode);
                    }
                }
            }
        }
    }

    /**
     * 打开RN页面，会走qp
     *
     * @param act
     * @param viewName     pageName(视图路径)
     * @param paramJSONObj
     */
    public static void openRNPage(Activity act, String viewName, JSONObject paramJSONObj) {
        // Delegates with INVALID_REQ_CODE, so no activity result is requested.
        openRNPage(act, viewName, paramJSONObj, INVALID_REQ_CODE);
    }

    public static void openRNPage(Activity act, String viewName, JSONObject paramJSONObj, int requestCode) {
        doOpenRNPage(act, viewName, paramJSONObj, requestCode);
    }

    /**
     * 打开透明页面
     *
     * @param act
     * @param pageName
     * @param paramJSONObj
     */
    public static void openTransparentPage(Activity act, String pageName, JSONObject paramJSONObj) {
        // The param JSON is turned into PageInfo fields, and the full JSON string is also copied
        // into paramJsonStr. pageName is always taken from the argument, so it wins over any
        // pageName inside the JSON.
        Intent intent = new Intent(act, TrainTransparentActivityA.class);
        Bundle bundle = new Bundle();
        TrainTransparentActivityA.PageInfo pageInfo = ConvertUtil.jsonToObj(paramJSONObj,
                TrainTransparentActivityA.PageInfo.class);
        if (paramJSONObj != null) {
            pageInfo.paramJsonStr = paramJSONObj.toJSONString();
        }
        pageInfo.pageName = pageName;
        bundle.putSerializable("FRAGMENT_PARAM_KEY", pageInfo);
        intent.putExtras(bundle);

        act.startActivity(intent);
    }

    /**
     * Returns silently for a null activity or an empty view name. A null param becomes an empty
     * object, so the reads below never see null.
     */
    public static void doOpenRNPage(Activity act, String viewName, JSONObject paramJSONObj, int requestCode) {
        if (!validActivity(act)) {
            return;
        }

        if (TextUtils.isEmpty(viewName)) {
            return;
        }

        if (paramJSONObj == null) {
            paramJSONObj = new JSONObject();
        }

        // Called before hybridId is read, so any change it makes to paramJSONObj affects the
        // hybridId chosen below.
        BuildController.handleRNPageAndInfo(viewName, paramJSONObj);
        String hybridId = paramJSONObj.getString("hybridId");
        if (TextUtils.isEmpty(hybridId)) {
            hybridId = "train_rn";
        }

        // While preloading, only the first request per hybridId is queued. Later ones are dropped
        // and reported to the monitor and the log. The loading toast is shown in both cases.
        if (sLoadingHybridIds.containsKey(hybridId)
                && sLoadingHybridIds.get(hybridId) == true) {
            if ( !sViewOpenAfterPreload.containsKey(hybridId)) {
                RNViewInfo viewInfo = new RNViewInfo();
                viewInfo.activity = act;
                viewInfo.param = paramJSONObj;
                viewInfo.viewName = viewName;
                viewInfo.requestCode = requestCode;
                sViewOpenAfterPreload.put(hybridId, viewInfo);
            } else {
                String msg = "doOpenRNPage while preLoading, " + viewName;
                WatcherManager.sendMonitor(msg);
                QAVLogManager.upload(msg);
            }

            UIUtil.showShortToast("正在努力加载中！");
            return;
        }

        // A missing key counts as false for both flags.
        boolean isFromTRNNavigator = paramJSONObj.containsKey("Source_TRNNavigator")
                && paramJSONObj.getBoolean("Source_TRNNavigator");
        boolean TGCNavigatorForcePushKey = paramJSONObj.containsKey("TGCNavigatorForcePushKey")
                && paramJSONObj.getBoolean("TGCNavigatorForcePushKey");
        boolean hasCachePage = QActivityStackManager.getInstance().hasPage(hybridId, viewName);

        // Navigator-sourced calls skip processParam, so their params are passed on unchanged and
        // never replaced by a store key.
        if (!isFromTRNNavigator) {
            paramJSONObj = processParam(viewName, paramJSONObj);
        }

        // Returns to the existing page only when all four hold: the call comes from the navigator,
        // forced push is off, the page is in the stack, and no request code was given. Example:
        // the same call with requestCode 5 starts a new activity instead.
        if (isFromTRNNavigator && !TGCNavigatorForcePushKey && hasCachePage && requestCode == INVALID_REQ_CODE) {
            WritableMap writableMap = Arguments.createMap();

            // Params go under "param" and are merged as a native map. If conversion throws, the
            // wrapped JSON is stored as a string under "param" instead. Empty params send an empty
            // map.
            if (!paramJSONObj.isEmpty()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("param", paramJSONObj);
                    writableMap.merge(ArgumentsExtend.fromJsonToMap(jsonObject));
                } catch (Exception e) {
                    writableMap.putString("param", JSON.toJSONString(jsonObject));
                }
                QLog.d("TrainRNLauncher", "back");
            }

            // Non-release builds show a toast when the stacked page is reused, so unexpected
            // back-navigation is easy to spot.
            if (!GlobalEnv.getInstance().isRelease()) {
                UIUtil.showShortToast("命中堆栈中已存的页面" + viewName + "， 即将回退到该页面，请确认是否与预期跳转相符！");
            }
            QActivityStackManager.getInstance().gotoPage(act, hybridId, viewName, writableMap);
        } else {
            // Passes the wrapped params as a string: {"param":{...}}. The status bar is never
            // hidden from this path.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("param", paramJSONObj);

            String paramStr = jsonObject.toJSONString();
            Bundle options = new Bundle();
            options.putString(QRN_INIT_VIEW_KEY, viewName);
            // Both branches reach the same call. The overload below fills in INVALID_REQ_CODE.
            if (requestCode != INVALID_REQ_CODE) {
                startReactActivitySafely(act, hybridId, viewName, paramStr, options, false, requestCode);

            } else {
                startReactActivitySafely(act, hybridId, viewName, paramStr, options, false);
            }
        }
    }

    /**
     * 打开RNActivity
     * @param act
     * @param hybridId
     * @param viewName
     * @param paramStr
     * @param options
     * @param hideStatusBar
     */
    private static void startReactActivitySafely(Activity act, String hybridId, String viewName, String paramStr,
                                                 Bundle options, boolean hideStatusBar) {
        // Forwards with INVALID_REQ_CODE, so the caller gets no activity result.
        startReactActivitySafely(act, hybridId, viewName, paramStr, options, hideStatusBar, INVALID_REQ_CODE);
    }

    /**
     * 打开RNActivity
     * @param act
     * @param hybridId
     * @param viewName
     * @param paramStr
     * @param options
     * @param hideStatusBar
     * @param requestCode
     */
    private static void startReactActivitySafely(Activity act, String hybridId, String viewName, String paramStr,
                                                 Bundle options, boolean hideStatusBar,int requestCode) {

        // Any Throwable from the start is caught and is not rethrown. It is reported by its class
        // name to the monitor and in full to the log.
        try {
            QReactNative.startReactActivity(act, hybridId, viewName, paramStr, options, hideStatusBar,requestCode);
        } catch (Throwable throwable) {
            WatcherManager.sendMonitor("startReactActivityFailed_" + throwable.getClass().getSimpleName());
            //上报ug
            QAVLogManager.upload(throwable.toString());

            //没有可用的RN Activity时提示并退出进程
            if (throwable instanceof AssertionError
                    && throwable.getMessage().contains("There is no any available activity for rn use")) {

                ToastCompat.showToast(Toast.makeText(UIUtil.getContext(), "即将退出应用，请稍后重试", Toast.LENGTH_SHORT));
                // The 500 ms delay lets the toast show before the process is killed.
                UIUtil.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 500);
            }
        }
    }

    /**
     * Example: config {"hybridId":"train_rn","PayFinishView":120} with an installed
     * train_rn_android at version 125. Because 125 >= 120, the params are stored and
     * {"nativeStoreKey":"PayFinishView"} is returned. Any exception, or a lower version, returns
     * the params unchanged.
     */
    private static JSONObject processParam(String viewName, JSONObject oParam) {
        if (oParam == null) {
            return new JSONObject();
        }
        if(TextUtils.isEmpty(viewName)){
            return oParam;
        }

        boolean shouldProcess = false;
        if (sPagesToStoreParam != null && sPagesToStoreParam.containsKey(viewName)) {
            try {
                // The version comes from the config's own "hybridId" entry, not from the hybridId
                // of the page being opened. When that entry is missing, the default train package
                // is used.
                int rnVersion = getRNQpVersion(sPagesToStoreParam.getString("hybridId"));
                int requireVersion = sPagesToStoreParam.getInteger(viewName);
                shouldProcess = rnVersion >= requireVersion;
            } catch (Exception e) {
                QLog.e(e);
            }
        }

        if (shouldProcess) {
            JSONObject jsonObject = new JSONObject();

            // Kept under the view name, so a later open of the same view replaces the earlier
            // params.
            sPageParams.put(viewName, oParam);
            jsonObject.put("nativeStoreKey", viewName);

            return jsonObject;
        } else {
            return oParam;
        }
    }

    public static int getRNQpVersion() {
        return getRNQpVersion(TRAIN_RN_HYBRID_ID);
    }

    /**
     * An empty id becomes TRAIN_RN_HYBRID_ID. Any other id gets "_android" appended unless it
     * already contains that text anywhere, so "train_rn" becomes "train_rn_android". The first
     * lookup is memoized.
     */
    public static int getRNQpVersion(String hybridId) {
        if (TextUtils.isEmpty(hybridId)) {
            hybridId = TRAIN_RN_HYBRID_ID;
        } else {
            if(!hybridId.contains("_android")){
                hybridId += "_android";
            }
        }

        int version;
        if (sQPVersion.containsKey(hybridId)) {
            version = sQPVersion.get(hybridId);
        } else {
            version = getQpVersion(hybridId);
            sQPVersion.put(hybridId, version);
        }

        return version;
    }

    /**
     * Re-reads the version and overwrites the cache entry, unlike getRNQpVersion. Empty ids are
     * ignored.
     */
    private static void updateTrainRNQpVersion(String hybridId) {
        if(TextUtils.isEmpty(hybridId)){
            return;
        }

        if(!hybridId.contains("_android")){
            hybridId += "_android";
        }

        int version = getQpVersion(hybridId);
        sQPVersion.put(hybridId, version);
    }

    /**
     * Reads the version straight from HybridManager with no caching. It returns -1 for an empty
     * id, an unknown package, or a lookup exception.
     */
    public static int getQpVersion(String hybridId) {
        if (TextUtils.isEmpty(hybridId)) {
            return -1;
        }

        if(!hybridId.contains("_android")){
            hybridId += "_android";
        }

        int version = -1;
        try {
            HybridInfo hybridInfo = HybridManager.getInstance().getHybridInfoById(hybridId);
            if (hybridInfo != null) {
                version = hybridInfo.version;
            }
        } catch (Exception exp) {
            QLog.e(exp);
        }

        return version;
    }

    /**
     * A missing or unparsable config leaves an empty object. processParam then finds no view names
     * and stores nothing.
     */
    public static void updatePagesToStoreParam() {
        String pagesToStore = ServerConfigManager.getInstance().getServerConfig("json.pagesToExtractPramToStore");
        if (!TextUtils.isEmpty(pagesToStore)) {
            JSONObject jsonObject = ConvertUtil.strToJson(pagesToStore);
            sPagesToStoreParam = jsonObject == null ? new JSONObject() : jsonObject;
        } else {
            sPagesToStoreParam = new JSONObject();
        }
    }


    /**
     * 获取页面需要的参数
     *
     * @param viewName pageName
     * @return viewName所指的页面参数
     */
    public static JSONObject getViewParam(String viewName) {
        // Never returns null: an empty view name or an unknown view gives a new empty object.
        // Stored params are returned as they are and stay in the map.
        if (TextUtils.isEmpty(viewName)) {
            return new JSONObject();
        }
        JSONObject jsonObject = sPageParams.get(viewName);
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }

    /**
     * A pending open request, queued by doOpenRNPage and replayed by openSuspendedView.
     */
    public static class RNViewInfo extends TrainBaseModel {
        private static final long serialVersionUID = 1L;

        public Activity activity = null;
        public String viewName = "";
        public JSONObject param = null;
        public int requestCode = INVALID_REQ_CODE;
    }

    /**
     * Does nothing unless the app runs in small-app mode. getEnvInterface can throw
     * IllegalStateException while the config is being built, in which case neither the QP service
     * nor the SDK is initialized.
     */
    public static void initQRNIfNecessary() {
        if (VersionManager.getInstance().isSmallApp()) {
            QRNConfigure configure = QRNConfigure.newBuilder()
                    .showNetTips(SwitchEnv.getInstance().isShowNetTips())
                    .customForwardingCookieHandler(new QRNConfigure.Creator<ReactContext, ForwardingCookieHandler>() {
                        @Override
                        public ForwardingCookieHandler create(ReactContext reactContext) {
                            return new QForwardingCookieHandler(reactContext);
                        }
                    })
                    .env(getEnvInterface(GlobalEnv.getInstance()))
                    .schemeModuleProxy(new AtomSchemeModuleProxy())
                    .soLoadErrorCallback(new QRNConfigure.ErrorCallback() {
                        @Override
                        public void onError(Throwable e) {
                            try {
                                // Throttles reporting to once per day by checking the saved
                                // timestamp. Any Throwable raised by the check itself is logged
                                // instead of leaving the callback.
                                if (hasReportedSoError()) {
                                    Timber.tag("YRN").w(e, "Fail to load qrn library and ignore this time because it has reported!");
                                    return;
                                }


                            } catch (Throwable te) {
                                Timber.tag("YRN").e(e, "Fail to invoke QRNConfigure.soLoadErrorCallback");
                            }
                        }
                    })
                    .cookieManagerHandler(new YRNCookieManagerHandlerImpl())
                    .addGlobalReactPackage(new AtomReactPackage())
                    .shouldInterceptFrescoInitOperation(true)
                    .errorReportListener(new AtomErrorReportListener())
                    .resourceUriHelper(new AtomResourceUriHelper())
                    .appIdWechat(GlobalEnv.getInstance().getWXAppId())
                    .build();

            // The QP service is initialized before ReactSdk.init receives the configuration.
            Application application = (Application) QApplication.getContext().getApplicationContext();

            //初始化QPService sdk
            initQPService(application);

            ReactSdk.init(application, configure);
        }
    }

    /**
     * Example: last report at time T. At T plus 3 hours it returns true and writes nothing. At T
     * plus 25 hours, or with no saved time (-1), it saves the current time and returns false.
     */
    private static boolean hasReportedSoError() {
        SharedPreferences preferences = UIUtil.getAppContext()
                .getSharedPreferences("com.lantalio.react.so", Context.MODE_PRIVATE);
        long curTime = System.currentTimeMillis();
        long lastTime = preferences.getLong("time", -1);
        Timber.tag("YRN").d("hasReportedSoError, curTime: %s, lastTime: %s", curTime, lastTime);
        if (lastTime > 0 && curTime - lastTime < DateUtils.DAY_IN_MILLIS) {
            return true;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("time", curTime);
        editor.apply();
        return false;
    }

    /**
     * Failures are logged and swallowed, so ReactSdk.init still runs afterwards.
     */
    private static void initQPService(Application application){
        try {
            QRnQpInit.getInstance().init(application);
        }catch (Throwable e){
            Timber.e(e);
        }
    }

    /**
     * Checked in this order, so release wins if more than one flag is set. An environment that is
     * none of the three aborts SDK setup.
     */
    private static com.lantalio.react.env.EnvType getEnvType(GlobalEnv atomEnv) {
        if (atomEnv.isRelease()) {
            return com.lantalio.react.env.EnvType.RELEASE;
        } else if (atomEnv.isBeta()) {
            return com.lantalio.react.env.EnvType.BETA;
        } else if (atomEnv.isDev()) {
            return com.lantalio.react.env.EnvType.DEV;
        } else {
            throw new IllegalStateException("Can't init react sdk.");
        }
    }

    /**
     * 作用：获取RN环境接口
     *
     * @param atomEnv GlobalEnv全局环境
     * @return RN环境接口
     */
    private static com.lantalio.react.env.IEnv getEnvInterface(final GlobalEnv atomEnv) {
        // The type is fixed when the object is built, while every other getter reads atomEnv on
        // each call and so reflects current values.
        final com.lantalio.react.env.EnvType type = getEnvType(atomEnv);
        return new com.lantalio.react.env.IEnv() {
            @Override
            public com.lantalio.react.env.EnvType getType() {
                return type;
            }

            @Override
            public String getSid() {
                return atomEnv.getSid();
            }

            @Override
            public String getMac() {
                return atomEnv.getMac();
            }

            @Override
            public String getPid() {
                return atomEnv.getPid();
            }

            @Override
            public String getUid() {
                return atomEnv.getUid();
            }

            @Override
            public String getUserId() {
                return atomEnv.getUserId();
            }

            @Override
            public String getFingerPrint() {
                return atomEnv.getFingerPrint();
            }

            @Override
            public String getUUid() {
                return atomEnv.getUUID();
            }

            @Override
            public String getVid() {
                return atomEnv.getVid();
            }

            @Override
            public String getGid() {
                return atomEnv.getGid();
            }

            @Override
            public String getCid() {
                return atomEnv.getCid();
            }

            @Override
            public String getScheme() {
                return atomEnv.getScheme();
            }
        };
    }

    /**
     * 打开支付结果页(订单详情)
     *
     * @param launcherInfo
     * @param orderDetailData
     */
    public static void openPayResultPage(VDNSDispatcher.LauncherPageForResult launcherInfo,
                                         OrderDetailProtocol.Result.OrderDetailData orderDetailData) {
        // Goes through doOpenRNPage with no request code, so processParam may store these params
        // if PayFinishView is listed in the server config.
        openRNPage(launcherInfo.getActivity(), PAGE_PAY_FINISH,
                PayFinishParamHelper.buildRNPayResultPageParam(orderDetailData));
    }

    /**
     * 打开支付结果页(订单提交)
     *
     * @param launcherInfo
     * @param orderSubmitData
     */
    public static void openPayResultPage(VDNSDispatcher.LauncherPageForResult launcherInfo,
                                         TrainOrderSaveProtocol.Result.OrderSubmitData orderSubmitData) {
        openRNPage(launcherInfo.getActivity(), PAGE_PAY_FINISH,
                PayFinishParamHelper.buildRNPayResultParam(orderSubmitData));
    }

    /**
     * 打开支付结果页(抢票场景)
     *
     * @param launcherInfo
     * @param param
     * @param orderSubmitData
     */
    public static void openRobPayResultPage(VDNSDispatcher.LauncherPageForResult launcherInfo,
                                            TrainOrderSaveProtocol.Param param,
                                            TrainOrderSaveProtocol.Result.OrderSubmitData orderSubmitData) {
        // The grab-ticket result opens through the dispatcher under the "qpPayFinish" key with a
        // JSON string, not through doOpenRNPage.
        VDNSDispatcher.open(launcherInfo, "qpPayFinish",
                PayFinishParamHelper.buildRobPayResultParam(param, orderSubmitData).toJSONString());
    }

    /**
     * 打开收件人信息页
     *
     * @param launcherInfo
     */
    public static void openAddressSelPage(VDNSDispatcher.LauncherPageForResult launcherInfo) {
        VDNSDispatcher.open(launcherInfo, "addressChoose");
    }

    /**
     * True only when the memory cache entry for hybridId under "Views" is a JSONArray that
     * contains viewName. Any other entry type, or no entry, gives false.
     */
    public static boolean hasRNPage(String hybridId, String viewName) {
        Object cacheObj = MemoryCacheManager.getInstance().get(hybridId, "Views");
        return cacheObj instanceof JSONArray && ((JSONArray) cacheObj).contains(viewName);
    }

    /**
     * Example: config {"isOpen":true,"minQpVersion":30} with package version 31 returns true. A
     * missing config, an unparsable config, or isOpen false returns false. The version is read
     * uncached with getQpVersion.
     */
    public static boolean useRNWithVersionControl(String hybridId, String configKey) {
        VersionControlConfig config = ConvertUtil.strToObj(ServerConfigManager.getInstance().getServerConfig(configKey),
                VersionControlConfig.class);
        return config != null && config.isOpen && getQpVersion(hybridId) >= config.minQpVersion;
    }

    /**
     * Only rejects null. Whether the activity is finishing is not checked.
     */
    private static boolean validActivity(Activity activity){
        return activity != null;
    }

    /**
     * Parsed from a server-config string. Missing fields keep the closed default and a minimum
     * version of 0.
     */
    private static class VersionControlConfig extends TrainBaseModel{

        private static final long serialVersionUID = 1L;
        public boolean isOpen = false;
        public int minQpVersion = 0;

    }
}
