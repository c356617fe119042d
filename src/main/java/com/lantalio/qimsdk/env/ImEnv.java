/*
 * Process-wide facade that the SDK reaches through getInstance for host settings and user
 * identity. Host calls such as URLs, scheme, app id, loading view and web views go to an
 * IEnvironment delegate, and account calls go to an IUserCenter delegate. The private constructor
 * installs built-in defaults, and init swaps in the caller's delegates, so init must run first for
 * the host's implementations to take effect. Logout clears locally stored identifiers and resets
 * the shared connection state.
 */
package com.lantalio.qimsdk.env;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.lantalio.imagecache.ImageLoader;
import com.lantalio.qimsdk.env.sdkimpl.EnvUtils;
import com.lantalio.qimsdk.env.sdkimpl.UCUtils;
import com.lantalio.qimsdk.utils.ConnectionUtil;
import com.lantalio.qimsdk.utils.LocalStore;
import com.lantalio.tools.log.QLog;

public class ImEnv implements IEnvironment, IUserCenter {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile ImEnv instance = null;

    private IEnvironment environment;
    private IUserCenter userCenter;

    /**
     * The unlocked check keeps later calls cheap. The second check inside the lock ensures that
     * two threads racing on the first call still create only one instance.
     */
    public static ImEnv getInstance() {
        if (instance == null) {
            synchronized (ImEnv.class) {
                if (instance == null) {
                    instance = new ImEnv();
                }
            }
        }
        return instance;
    }

    /**
     * Gives every forwarding method a working delegate even if init is never called. Both null
     * checks pass on construction, because fields start as null.
     */
    private ImEnv() {
        if (userCenter == null) {
            userCenter = new UCUtils();
        }
        if (environment == null) {
            environment = EnvUtils.getEnv();
        }
    }

    /**
     * Passing null for either delegate makes later forwarding calls on it throw
     * NullPointerException, except getScheme, which returns null.
     */
    public void init(Application application, IEnvironment mEnvironment, IUserCenter mUserCenter, boolean isShowProfile) {
        userCenter = mUserCenter;
        environment = mEnvironment;
        QLog.i("qim", "ImEnv  init");

        // Obtains the image loader singleton with the Application context; the returned instance
        // is not kept here.
        ImageLoader.getInstance(application);
    }

    /**
     * Clears the stored uid, IM token and IM user id, then moves the shared ConnectionUtil into
     * its bindNeededState.
     */
    public void onLogout() {
        LocalStore.saveUid(null);
        LocalStore.saveImToken(null);
        LocalStore.saveImUserIdNew(null);
        ConnectionUtil.getInstance().setState(ConnectionUtil.getInstance().bindNeededState);
    }

    public String hostUrl() {
        return environment.hostUrl();
    }

    public String getImageServerUrl() {
        return environment.getImageServerUrl();
    }

    public String getVoiceServerUrl() {
        return environment.getVoiceServerUrl();
    }

    /**
     * The only forwarding method that checks for a null environment; it returns null instead of
     * throwing.
     */
    public String getScheme() {
        if (environment != null) {
            return environment.getScheme();
        }
        return null;
    }

    public boolean isRelease() {
        return environment.isRelease();
    }

    public String getInstackName() {
        return environment.getInstackName();
    }

    public View getLoadingView() {
        return environment.getLoadingView();
    }

    public String getAppId() {
        return environment.getAppId();
    }

    public void backToHome(Context context) {
        environment.backToHome(context);
    }

    public void openWebView(Context context, String title, String url) {
        environment.openWebView(context, title, url);
    }

    public void openWebViewForResult(Context context, int requestCode, String title, String url) {
        environment.openWebViewForResult(context, requestCode, title, url);
    }

    @Override
    public String getQcookie() {
        return userCenter.getQcookie();
    }

    @Override
    public String getVcookie() {
        return userCenter.getVcookie();
    }

    @Override
    public String getTcookie() {
        return userCenter.getTcookie();
    }

    @Override
    public String getUsername() {
        return userCenter.getUsername();
    }

    @Override
    public String getUuid() {
        return userCenter.getUuid();
    }

    @Override
    public String getUserid() {
        return userCenter.getUserid();
    }

    @Override
    public String getImageUrl() {
        return userCenter.getImageUrl();
    }

    @Override
    public String getUid() {
        return userCenter.getUid();
    }

    @Override
    public String getPid() {
        return userCenter.getPid();
    }

    @Override
    public String getGid() {
        return userCenter.getGid();
    }

    @Override
    public String getVid() {
        return userCenter.getVid();
    }

    @Override
    public String getToken() {
        return userCenter.getToken();
    }

    @Override
    public int getUType() {
        return userCenter.getUType();
    }

    public void login(Context context, int requestCode) {
        userCenter.login(context, requestCode);
    }

    public boolean isLogin() {
        return userCenter.isLogin();
    }

    /**
     * Only clears SDK-local state through onLogout; the user-center delegate's own logout is never
     * called.
     */
    public void logout(Context context) {
        onLogout();
    }

    @Override
    public void jumpPersonalInfo(Context context, String userId, int uType) {
        userCenter.jumpPersonalInfo(context, userId, uType);
    }

}
