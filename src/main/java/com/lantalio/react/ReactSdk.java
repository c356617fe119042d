/*
 * Performs the one-time global setup the rest of the SDK depends on. It keeps the Application,
 * installs the instance cache manager, stores the QRNConfigure in QRNRuntime, initialises the
 * environment and registers the packages every page gets. init is synchronized and guarded by
 * hasInited, so repeat calls return at once. The flag is set only at the end, so an init that
 * throws partway through can run again on a later call.
 */
package com.lantalio.react;

import android.app.Application;

import com.facebook.react.modules.i18nmanager.I18nUtil;
import com.facebook.react.uimanager.NativeViewCreateDispatcher;
import com.lantalio.react.base.QMainReactPackage;
import com.lantalio.react.base.QRNConfigure;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.cache.YInstanceCacheManager;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.proxy.StaticsRunner;
import com.lantalio.react.utils.ForegroundUtil;
import com.lantalio.react.utils.animation.QAnimationUtil;
import com.reactnativecommunity.cameraroll.CameraRollPackage;
import com.reactnativecommunity.geolocation.GeolocationPackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.cyvabex.core.base.YReactStaticsManager;
import com.cyvabex.core.cache.YReactCacheManager;

public class ReactSdk {

    public static final String VERSION = "v4.8.4";

    /**
     * Null until init runs; QReactNative reads it for its preload warning toast.
     */
    private static Application application;
    private static boolean hasInited;

    public static Application getApplication() {
        return application;
    }

    public static synchronized void init(Application app, QRNConfigure qrnConfigure) {
        if (hasInited) return;
        // Stored first because ForegroundUtil.init below reads it back through getApplication().
        application = app;
        YInstanceCacheManager cacheManager = new YInstanceCacheManager();
        YReactCacheManager.getInstance().setCacheManagerInterface(cacheManager);
        // This must come before any QReactNative.registerReactPackage call, which asserts that
        // this configure is present.
        QRNRuntime.getInstance().setQRNConfigure(qrnConfigure);

        QGlobalEnv.getInstance().init(app, qrnConfigure.getEnv());
        // These global packages are added to the configure passed in, alongside any per-hybrid-id
        // packages registered later.
        qrnConfigure.registerGlobalReactPackage(new QMainReactPackage());
        qrnConfigure.registerGlobalReactPackage(new RNCWebViewPackage());
        qrnConfigure.registerGlobalReactPackage(new GeolocationPackage());
        qrnConfigure.registerGlobalReactPackage(new CameraRollPackage());
        qrnConfigure.registerGlobalReactPackage(new NetInfoPackage());
        qrnConfigure.registerGlobalReactPackage(new RNCViewPagerPackage());

        // 动画配置
        QAnimationUtil.getInstance().setType(qrnConfigure.getAnimationType());
        NativeViewCreateDispatcher.getInstance().setViewCreateConsumer(qrnConfigure.getNativeViewCreateConsumer());

        ForegroundUtil.init(getApplication());
        StaticsRunner staticsRunner = new StaticsRunner();
        YReactStaticsManager.getInstance().initStaticsImpl(staticsRunner);
        I18nUtil.getInstance().allowRTL(app, false);

        // The PLT preload starts on a new thread only when showPrivacy() returns false; otherwise
        // init starts no preload.
        if (!QRNRuntime.getInstance().getQRNConfigure().showPrivacy()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    QReactNative.preloadPLT();
                }
            }).start();
        }

        hasInited = true;
    }

}
