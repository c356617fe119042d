/*
 * Connects an Android Activity's lifecycle to a React Native instance manager for one hybrid page.
 * doCreate gets a ReactInstanceManager asynchronously from a worker chosen by the hybrid id's
 * environment type. It then starts the root view's application and installs a proxy root-view
 * listener. Once the view is shown, that listener sends ready, init, show and hide events through
 * an optional QReactViewHelper, plays an enter animation and may finish a pending activity. The
 * forwarding callbacks (resume, pause, stop, destroy, back, results, keys, focus, JS messages)
 * check that a manager has been set before using it, and release() clears the helper, this
 * helper's listener registration and the manager field.
 */
package com.lantalio.react.base;

import com.facebook.react.YCoreTable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.uimanager.ReactRoot;
import com.lantalio.react.ReactSdk;
import com.lantalio.react.base.stack.QActivityStackManager;
import com.lantalio.react.bridge.IReactInstanceManagerWorker;
import com.lantalio.react.bridge.QReactInstanceManagerWorkerFactory;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.lantalio.react.devsupport.ReactSharedPreferenceUtil;
import com.lantalio.react.devsupport.SystemWindowPermissionChecker;
import com.lantalio.react.devsupport.view.FloatView;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.proxy.StatisticsHelper;
import com.lantalio.react.utils.animation.QAnimationUtil;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.permission.QPermissions;
import com.cyvabex.core.base.YCore;
import com.cyvabex.core.base.YInstanceState;
import com.cyvabex.core.base.YRootViewListener;
import com.cyvabex.core.cache.CacheManagerInterface;
import com.cyvabex.core.cache.YReactCacheManager;
import com.cyvabex.core.log.Timber;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("WeakerAccess")
public class QReactHelper {

    /**
     * Tag for every Timber log line written by this helper.
     */
    private static final String TAG = "ReactHelper";
    private Activity mActivity;
    private DefaultHardwareBackBtnHandler mBackBtnHandler;
    private ReactInstanceManager mReactInstanceManager;
    /**
     * Listeners added by requestPermissions; copy-on-write so onRequestPermissionsResult can
     * remove one while iterating over the list.
     */
    private CopyOnWriteArrayList<PermissionListener> mPermissionListeners;
    private QReactViewHelper reactViewHelper;
    /**
     * When true, the enter animation paints the root view white at its start and asks the view
     * helper to whiten its container at its end.
     */
    private boolean enableBackGroundWhite;
    /**
     * Set by onDestory and read by doCreate's success callback, so a manager that arrives after
     * destruction is neither stored nor started.
     */
    private boolean isActivityDestoryed = false;
    /**
     * Overwritten by each doCreate call and read both in the success callback and in onResume to
     * decide whether the debug float view is created.
     */
    private boolean isShowFloatBall = true;
    /**
     * Proxy listener installed on the current manager; release() compares against it before
     * clearing the manager's entry.
     */
    private YRootViewListener mRootViewListener;

    /**
     * Null means no float view exists yet; createFloatBall builds one only while this is null, and
     * onPause removes the view and resets it to null.
     */
    private WeakReference<FloatView> floatViewWeakReference;

    public WeakReference<FloatView> getFloatViewWeakReference() {
        return floatViewWeakReference;
    }

    {
        // Instance initializer runs before the constructor body, so the white background is
        // enabled by default.
        reactViewHelper = null;
        enableBackGroundWhite = true;
    }

    public QReactHelper(Activity activity, DefaultHardwareBackBtnHandler backBtnHandler) {
        mActivity = activity;
        mBackBtnHandler = backBtnHandler;
        mPermissionListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * 加入QReactViewHelper帮助类
     * @param reactViewHelper QReactViewHelper
     */
    public void setReactViewHelper(QReactViewHelper reactViewHelper){
        this.reactViewHelper = reactViewHelper;
    }

    /**
     * Same as the full overload with isOverwrite true and the float ball shown.
     */
    public void doCreate(QReactViewModule reactViewModule, String hybridId, String moduleName, boolean isCreateFromDestroy, Bundle createOptions, QReactHelperCreatCallback listener) {
        doCreate(reactViewModule, hybridId, moduleName, isCreateFromDestroy, createOptions, true, listener);
    }

    /**
     * Same as the full overload with the float ball shown.
     */
    public void doCreate(QReactViewModule reactViewModule, String hybridId, String moduleName, boolean isCreateFromDestroy, Bundle createOptions, boolean isOverwrite, QReactHelperCreatCallback listener) {
        doCreate(reactViewModule, hybridId, moduleName, isCreateFromDestroy, createOptions, isOverwrite, true, listener);
    }

    /**
     * Asserts a non-null module and root view and non-empty hybridId and moduleName; createOptions
     * is also read directly, so it must be non-null. The manager arrives later through the worker
     * callback, and only then are options filled in and the app started.
     */
    public void doCreate(QReactViewModule reactViewModule, final String hybridId, String moduleName, final boolean isCreateFromDestroy, Bundle createOptions, boolean isOverwrite, boolean isShowFloatBall, QReactHelperCreatCallback listener) {

        Assertions.assertNotNull(reactViewModule);
        Assertions.assertNotNull(reactViewModule.getReactRootView());
        Assertions.assertCondition(!TextUtils.isEmpty(hybridId));
        Assertions.assertCondition(!TextUtils.isEmpty(moduleName));
        this.isShowFloatBall = isShowFloatBall;

        // A non-empty pageName replaces moduleName as the component name passed to
        // startReactApplication.
        String pageName = createOptions.getString("pageName");

        // Captured by the proxy listener and used after the enter animation to finish the pending
        // activity registered under this token.
        String ptpToken = createOptions.getString("__qrn_ptp_token");
        if (listener != null) {
            listener.onCreateStarted();
        }


        // Built before the manager exists and installed only on success.
        final YRootViewListener proxyRootViewListener = proxyListener(reactViewModule, listener, ptpToken);
        // The environment type in this configuration selects which worker creates the manager.
        final HybridIdConfigure info = QRNInfo.findHybridIdConfigure(hybridId);
        QReactInstanceManagerWorkerFactory.worker(info.envType).createReactInstanceManager(
                QGlobalEnv.getInstance().getApplication(),
                info,
                isOverwrite,
                new IReactInstanceManagerWorker.Callback() {
                    @Override
                    public void onSuccess(ReactInstanceManager reactInstanceManager) {
                        // Creation finished after the Activity was destroyed, so the callback
                        // calls onDestory and returns before the manager is stored or the app
                        // started.
                        if (isActivityDestoryed) {
                            onDestory();
                            return;
                        }
                        // These extra flags, the hybrid id and the recreate flag travel with the
                        // options bundle into the React application.
                        createOptions.putBoolean("isQRCTDefCreate", true);
                        createOptions.putString("__hybridId_do_not_change_or_you_will_be_fired", hybridId);
                        createOptions.putBoolean("isCreateFromDestroy", isCreateFromDestroy);
                        // The host is resumed with this Activity before the app is started, so the
                        // manager is in the resumed state when the root view mounts.
                        reactInstanceManager.onHostResume(mActivity, mBackBtnHandler);

                        mReactInstanceManager = reactInstanceManager;
                        if (reactViewHelper != null) {
                            reactViewHelper.setReactInstanceManager(mReactInstanceManager);
                        }
                        mRootViewListener = proxyRootViewListener;
                        // Registering on the manager's table entry routes its root-view events to
                        // the proxy; release() later removes it only if it is still this listener.
                        YCoreTable.of(mReactInstanceManager).rootViewListener = proxyRootViewListener;
                        if (!TextUtils.isEmpty(pageName)) {
                            reactViewModule.getReactRootView().startReactApplication(reactInstanceManager, pageName, createOptions);
                        } else {
                            reactViewModule.getReactRootView().startReactApplication(reactInstanceManager, moduleName, createOptions);
                        }

                        // Reads the field, so a later setting from another doCreate call wins.
                        if(QReactHelper.this.isShowFloatBall) {
                            createFloatBall(mActivity, reactInstanceManager);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // On failure the helper and any listener registration are cleared before
                        // the caller sees the message.
                        release();
                        if (listener != null) {
                            listener.onError(errorMsg);
                        }
                    }
                });
    }


    /**
     * Both callbacks compare root views by identity and ignore events for any root view other than
     * this module's.
     */
    private YRootViewListener proxyListener(final QReactViewModule reactViewModule, final QReactHelperCreatCallback listener, final String ptpToken) {
        return new YRootViewListener() {

            @Override
            public void onViewShown(ReactRootView reactRootView) {
                if (reactViewModule.getReactRootView() != reactRootView) {
                    return;
                }
                // Closes the timing tag for this hybrid id and writes its log, then clears the
                // cached statistics.
                StatisticsHelper statisticsHelper = StatisticsHelper.getInstance();
                statisticsHelper.signEndTag(reactViewModule.getHybridId());
                statisticsHelper.writeLogAndClearCache(reactViewModule.getHybridId());
                if (listener != null) {
                    listener.onReactRootViewShown(reactRootView);
                }

                // Order matters: ready, init data and show go to the new module, then hide goes to
                // the previous module in the same helper or, if there is none, to the latest
                // module of the previous page's helper on the activity stack.
                if(reactViewHelper != null){
                    reactViewHelper.sendReadyEvent(reactViewModule);
                    reactViewHelper.sendInitData(reactViewModule);
                    reactViewHelper.sendShowEvent(reactViewModule);
                    QReactViewModule previousModule = reactViewHelper.getPreviousModule();
                    if(previousModule != null){
                        reactViewHelper.sendHideEvent(previousModule);
                    }else{
                        QReactViewHelper previousPageViewHelper = QActivityStackManager.getInstance().getPreviousViewHelper();
                        if(previousPageViewHelper != null){
                            QReactViewModule previousPageViewModule = previousPageViewHelper.getLatestModule();
                            if(previousPageViewModule != null) {
                                previousPageViewHelper.sendHideEvent(previousPageViewModule);
                            }
                        }
                    }
                }

                // Runs after the events; the pending activity is finished only when the animation
                // ends.
                processTranslateAnimationAndPopThenPush(reactViewModule, ptpToken);
            }

            @Override
            public void onViewAttached(int tag, ReactRoot reactRoot, YCore core) {
                if (reactRoot instanceof ReactRootView) {
                    ReactRootView reactRootView = (ReactRootView) reactRoot;
                    if (reactViewModule.getReactRootView() != reactRootView) {
                        return;
                    }
                    // The tag stored here is sent as "index" by onBackPressed.
                    reactViewModule.setTag(tag);
                    if (listener != null) {
                        listener.onReactRootViewAttached(reactRootView);
                    }
                    reactRootView.setVisibility(View.VISIBLE);
                }
            }

        };
    }

    private void processTranslateAnimationAndPopThenPush(final QReactViewModule reactViewModule, final String ptpToken) {
        // The root view is used as a plain View to run the animation.
        final View view = (View) reactViewModule.getReactRootView();
        if (view == null) {
            return;
        }
        // The module's animation type picks the item whose enter resource is loaded below.
        QAnimationUtil.AnimateItem item = QAnimationUtil.getInstance().selectAnimate(reactViewModule.getAnimationType());
        Animation inAni = AnimationUtils.loadAnimation(ReactSdk.getApplication(), item.getEnter());
        inAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
                if(enableBackGroundWhite){
                    // Opaque white in ARGB form.
                    view.setBackgroundColor(0xFFFFFFFF);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(reactViewHelper != null && enableBackGroundWhite){
                    reactViewHelper.changeContainerToWhiteBackGround();
                }
                // Finishing the pending activity at animation end means the old page goes away
                // only after the new one has fully entered.
                processPopThenPush(ptpToken);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(inAni);
    }

    /**
     * Does nothing for an empty token or when no pending activity matches it. The entry is removed
     * from the stack manager before the activity finishes, and overridePendingTransition(0, 0)
     * turns off the finishing transition.
     */
    private void processPopThenPush(String ptpToken) {
        if (TextUtils.isEmpty(ptpToken)) {
            return;
        }
        Activity activity = QActivityStackManager.getInstance().getPendingActivityByToken(ptpToken);
        if (activity == null) {
            return;
        }
        QActivityStackManager.getInstance().removePendingActivityByToken(ptpToken);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 检查是否以缓存当前的某个业务类型的RN页面,这里不会去主动获取
     */
    public boolean hasCache(final String hybridId) {

        //遍历缓存池，看有没有能用的
        if (!TextUtils.isEmpty(hybridId)) {
            // Only scans existing cache entries and never creates a manager. A match needs a table
            // entry in the Dirty state with an extension whose QRNInfo hybrid id equals the given
            // one; an empty hybridId returns false without scanning.
            ReactInstanceManager manager = YReactCacheManager.getInstance().findReactInstanceManager(new CacheManagerInterface.CacheFilter() {
                @Override
                public boolean hitIt(ReactInstanceManager manager) {
                    // The checks are chained so getExt(QRNInfo.class) is reached only after has()
                    // and a non-null extension.
                    if (YCoreTable.has(manager)
                            && YCoreTable.of(manager).instanceState == YInstanceState.Dirty
                            && YCoreTable.of(manager).getExt() != null
                            && hybridId.equals(YCoreTable.of(manager).getExt(QRNInfo.class).hybridIdConf.hybridId)) {
                        return true;
                    }
                    return false;
                }
            });

            return manager != null;
        }

        return false;
    }


    /**
     * Only outside release builds, with an Activity and without overlay permission, a long toast
     * warns that the float window permission is missing.
     */
    public void onCreate() {
        Timber.tag(TAG).d("onCreate");
        if (!QGlobalEnv.getInstance().isRelease() && mActivity != null
                && !SystemWindowPermissionChecker.hasSystemWindowPermission(mActivity)) {
            ToastCompat.showToast(Toast.makeText(mActivity, "来自QRN的友情提示: 您木有开悬浮窗权限!", Toast.LENGTH_LONG));
        }
    }

    /**
     * The float view is rebuilt here because onPause removes it. With a manager, its last-used
     * time is stamped in milliseconds, the host is resumed and a show event goes to the latest
     * module.
     */
    public void onResume() {
        Timber.tag(TAG).d("onResume");
        if (isShowFloatBall) {
            createFloatBall(mActivity, mReactInstanceManager);
        }
        if (mReactInstanceManager != null) {
            YCoreTable.of(mReactInstanceManager).lastUsedTime = System.currentTimeMillis();
            mReactInstanceManager.onHostResume(mActivity, mBackBtnHandler);

            if(reactViewHelper != null){
                QReactViewModule module = reactViewHelper.getLatestModule();
                if(module != null) {
                    reactViewHelper.sendShowEvent(module);
                }
            }
        }
    }

    /**
     * No-op in release builds, with a null activity or manager, or when a float view already
     * exists. Initial visibility comes from the saved preference. The parameter shadows the field
     * of the same name.
     */
    private void createFloatBall(Activity mActivity, ReactInstanceManager reactInstanceManager) {
        if(mActivity == null || reactInstanceManager ==null || QGlobalEnv.getInstance().isRelease()){
            return;
        }
        if(floatViewWeakReference == null) {
            floatViewWeakReference = new WeakReference<>(new FloatView(mActivity, reactInstanceManager));
            floatViewWeakReference.get().createFloatView();
            if(ReactSharedPreferenceUtil.isFloatViewShow()){
                floatViewWeakReference.get().showFloatView();
            }else{
                floatViewWeakReference.get().hideFloatView();
            }
        }
    }

    /**
     * Pauses the host, then removes the float view and drops the reference so the next onResume
     * creates a fresh one.
     */
    public void onPause() {
        Timber.tag(TAG).d("onPause");

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause();
            if(floatViewWeakReference != null) {
                floatViewWeakReference.get().removeFloatView();
                floatViewWeakReference = null;
            }
        }
    }

    /**
     * Sends a hide event to the latest module, but only once a manager has been set.
     */
    public void onStop() {
        Timber.tag(TAG).d("onStop");
        if(reactViewHelper != null && mReactInstanceManager != null){
            QReactViewModule module = reactViewHelper.getLatestModule();
            if(module != null) {
                reactViewHelper.sendHideEvent(module);
            }
        }
    }

    /**
     * The flag is set before the null check so a creation still in flight sees it. With a manager,
     * the host is destroyed, permission listeners are dropped and release() runs.
     */
    public void onDestory() {
        Timber.tag(TAG).d("onDestroy");
        isActivityDestoryed = true;
        if (mReactInstanceManager == null) {
            return;
        }
        mReactInstanceManager.onHostDestroy(mActivity);
        mPermissionListeners.clear();
        release();
    }

    /**
     * Unmounts the module's root view first, then runs the same teardown as onDestory.
     */
    public void onDestroy(QReactViewModule reactViewModule) {
        if (reactViewModule != null) {
            reactViewModule.unmountRootView();
        }

        onDestory();
    }

    /**
     * Returns false only when no manager exists, leaving back handling to the Activity. With no
     * React context yet, the default back action runs through the handler. Otherwise it returns
     * true: without a view helper the manager handles back, and with one a hardwareBackPress event
     * carrying the latest module's name and tag is emitted to JS.
     */
    public boolean onBackPressed() {
        Timber.tag(TAG).d("onBackPressed");
        if (mReactInstanceManager == null) {
            return false;
        }

        if (mReactInstanceManager.getCurrentReactContext() == null) {
            if (mBackBtnHandler != null) {
                mBackBtnHandler.invokeDefaultOnBackPressed();
            }
        } else {
            if(reactViewHelper == null){
                mReactInstanceManager.onBackPressed();
            }else{
                QReactViewModule module = reactViewHelper.getLatestModule();
                if(module != null) {
                    WritableMap eventData = Arguments.createMap();
                    eventData.putString("name", module.getModuleName());
                    eventData.putInt("index", module.getTag());
                    mReactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("hardwareBackPress", eventData);
                }
            }
        }
        return true;
    }

    /**
     * Always forwards to the manager first. For request code 100 with a view helper, the result
     * extras (an empty bundle when data is null) become a native map, are stored on the latest
     * module and sent to it.
     */
    public void onActivityResult(Activity ct, int requestCode, int resultCode, Intent data) {
        Timber.tag(TAG).d("onActivityResult, requestCode: %s, resultCode: %s", requestCode, resultCode);
        if (mReactInstanceManager == null) {
            return;
        }
        mReactInstanceManager.onActivityResult(ct, requestCode, resultCode, data);
        if (requestCode == 100 && reactViewHelper != null) {

            WritableNativeMap params = Arguments.makeNativeMap(data != null ? data.getExtras() : new Bundle());
            QReactViewModule module = reactViewHelper.getLatestModule();
            if(module != null) {
                module.setReceiveDate(params);
                reactViewHelper.sendReceiveData(module);
            }
        }
    }

    /**
     * The menu key opens the developer options dialog only when dev support is enabled; returning
     * true marks the key as consumed.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Timber.tag(TAG).d("onKeyUp, keyCode: %s, event: %s", keyCode, event);

        if (mReactInstanceManager != null && mReactInstanceManager.getDevSupportManager().getDevSupportEnabled() && KeyEvent.KEYCODE_MENU == keyCode) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }

        return false;
    }

    public void onSaveInstanceState(Bundle outState) {
        Timber.tag(TAG).d("onSaveInstanceState");
        saveDataIfNeed(outState);
    }

    /**
     * Copies the home module's bundle into outState; nothing is saved without a view helper or
     * home module.
     */
    private void saveDataIfNeed(Bundle outState) {
        if (reactViewHelper == null) {
            return;
        }

        QReactViewModule module = reactViewHelper.getHomeModule();
        if (module != null) {
            outState.putAll(module.getBundle());
        }
    }

    /**
     * Only logs; saved state is not read back here.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Timber.tag(TAG).d("onRestoreInstanceState");
    }

    //清理掉当前helper所涉及到所有的引用
    private void release() {
        // The view helper is destroyed first, then the listener entry, and finally the fields are
        // nulled, which makes hasCreated() return false.
        if (reactViewHelper != null) {
            reactViewHelper.destroy();
        }
        // The entry is cleared only when it still holds this helper's listener, so a listener set
        // there by someone else stays in place.
        if (mReactInstanceManager != null && mRootViewListener != null && YCoreTable.has(mReactInstanceManager)
                && YCoreTable.of(mReactInstanceManager).rootViewListener == mRootViewListener) {
            YCoreTable.of(mReactInstanceManager).rootViewListener = null;
        }
        mRootViewListener = null;
        mReactInstanceManager = null;
    }

    /**
     * Passes false for fix163.
     */
    @Deprecated
    public void requestPermissions(String[] permission, final int requestCode, final PermissionListener listener) {
        requestPermissions(permission, requestCode, listener, false);
    }

    /**
     * Each listener is added at most once, then the request goes through QPermissions with this
     * Activity.
     */
    public void requestPermissions(String[] permission, final int requestCode, final PermissionListener listener, boolean fix163) {
        if (!mPermissionListeners.contains(listener)) {
            mPermissionListeners.add(listener);
        }
        QPermissions.requestPermissions(mActivity, fix163, requestCode, permission);
    }

    /**
     * Listeners are asked in insertion order; the first that returns true is removed and the loop
     * stops, so a result is taken by at most one listener, while listeners returning false stay
     * registered.
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        if (mPermissionListeners.isEmpty()) {
            return;
        }
        for (PermissionListener permissionListener : mPermissionListeners) {
            if (permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                mPermissionListeners.remove(permissionListener);
                break;
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onWindowFocusChange(hasFocus);
        }
    }

    /**
     * Applies to enter animations started after the call.
     */
    public void setBackgroundWhiteEnable(boolean enable) {
        enableBackGroundWhite = enable;
    }

    /**
     * True from a successful create until release().
     */
    public boolean hasCreated() {
        return mReactInstanceManager != null;
    }

    private Activity getPlainActivity() {
        return mActivity;
    }

    /**
     * The event is dropped without notice when there is no manager or its React context has not
     * been created yet.
     */
    public void sendMessageToJs(String eventName, WritableMap params) {
        if (mReactInstanceManager != null) {
            ReactContext reactContext = mReactInstanceManager.getCurrentReactContext();
            if (reactContext != null) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, params);
            }
        }
    }
}
