package com.lantalio.ochatsdk.env;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.ochatsdk.msgtransfer.IMMessageProcessor;
import com.lantalio.ochatsdk.msgtransfer.IMProducerProcessor;
import com.lantalio.ochatsdk.msgtransfer.Producer;
import com.lantalio.ochatsdk.net.OneKeyCremationOchat;
import com.lantalio.ochatsdk.sdkimpl.EnvUtils;
import com.lantalio.ochatsdk.sdkimpl.UCUtils;
import com.lantalio.ochatsdk.util.GetRecommendFriendsCallBack;
import com.lantalio.ochatsdk.util.LocalStore;
import com.lantalio.qimsdk.push.QimNotificationManager;
import com.lantalio.tools.log.QLog;

/**
 * The chat SDK's one view of its host: forwards to one IEnvironment and one IUserCenter, the
 * defaults for the build until init hands in the app's own.
 */
public class ImEnv implements IEnvironment, IUserCenter {
    private static volatile ImEnv instance = null;

    private IEnvironment environment;
    private IUserCenter userCenter;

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

    public static Context getContext() {
        return QApplication.getContext();
    }

    private ImEnv() {
        userCenter = new UCUtils();
        environment = EnvUtils.getEnv();
    }

    /**
     * networkPermitted is what the splash screen reports; the chat SDK asks nothing more of it.
     */
    public void init(Application application, IEnvironment mEnvironment, IUserCenter mUserCenter, boolean networkPermitted) {
        environment = mEnvironment;
        userCenter = mUserCenter;
        // Both chat apps init the SDK; the producer listens once.
        Producer.getProducer().listener(application);
        // what the SDK keeps of the chat's events: friends and groups in its tables, a new
        // message as a notification
        Producer.getProducer().register(IMProducerProcessor.getInstance(application));
        Producer.getProducer().register(IMMessageProcessor.getInstance(application));
        // the in-app banners know from the pages' lifecycle whether a page is open
        QimNotificationManager banners = QimNotificationManager.getInstance(application);
        application.unregisterActivityLifecycleCallbacks(banners);
        application.registerActivityLifecycleCallbacks(banners);
        // the room's channel listens for its frames before the chat connection comes up
        OneKeyCremationOchat.getInstance();
        QLog.i("ochat", "ImEnv init");
    }

    /**
     * Forgets the IM login kept on this device.
     */
    public void onLogout() {
        LocalStore.saveUid(null);
        LocalStore.saveImToken(null);
        LocalStore.saveImUserIdNew(null);
    }

    @Override
    public String hostUrl() {
        return environment.hostUrl();
    }

    @Override
    public String getImageServerUrl() {
        return environment.getImageServerUrl();
    }

    @Override
    public String getVoiceServerUrl() {
        return environment.getVoiceServerUrl();
    }

    @Override
    public String getScheme() {
        return environment.getScheme();
    }

    @Override
    public boolean isRelease() {
        return environment.isRelease();
    }

    @Override
    public String getInstackName() {
        return environment.getInstackName();
    }

    @Override
    public View getLoadingView() {
        return environment.getLoadingView();
    }

    @Override
    public String getAppId() {
        return environment.getAppId();
    }

    @Override
    public void backToHome(Context context) {
        environment.backToHome(context);
    }

    @Override
    public void openWebView(Context context, String title, String url) {
        environment.openWebView(context, title, url);
    }

    @Override
    public void openWebViewForResult(Context context, int requestCode, String title, String url) {
        environment.openWebViewForResult(context, requestCode, title, url);
    }

    @Override
    public boolean getRecommendFriends(GetRecommendFriendsCallBack callBack, Context context) {
        return environment.getRecommendFriends(callBack, context);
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
    public String getToken() {
        return userCenter.getToken();
    }

    @Override
    public void login(Context context, int requestCode) {
        userCenter.login(context, requestCode);
    }

    @Override
    public boolean isLogin() {
        return userCenter.isLogin();
    }

    /**
     * Forgets the IM login only, as qimsdk's ImEnv does; the app's own login stays.
     */
    @Override
    public void logout(Context context) {
        onLogout();
    }

    @Override
    public void jumpPersonalInfo(Context context, String userId, int requestCode) {
        userCenter.jumpPersonalInfo(context, userId, requestCode);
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
    public int getUType() {
        return userCenter.getUType();
    }
}
