/*
 * Sets up the IM environment once per process and then reacts to local broadcasts about login,
 * connectivity, user-notice confirmation and shutdown. init applies development settings when the
 * environment is dev, reads a network-permission flag from a static splash method by reflection,
 * starts ImEnv with that flag, and then registers the receiver. The receiver handles logout,
 * delayed reconnect attempts, one-key actions and teardown. Its reconnect logic shares the
 * main-thread handler and the last broadcast timestamp with the outer singleton.
 */
package com.lantalio.atom.ochat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.atom.im.QunarImApp;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.env.debug.DevelopSetting;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.ProxyConfig;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.net.OneKeyCremationOchat;
import com.lantalio.ochatsdk.sdkimpl.EnvUtils;
import com.lantalio.ochatsdk.sdkimpl.UCUtils;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Method;

public class QunarOchatApp {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static QunarOchatApp qunarOchatApp = new QunarOchatApp();

    private MessageBroadcastReceiver messageBroadcastReceiver;

    /**
     * Bound to the main looper, so every delayed reconnect check runs on the main thread whatever
     * thread posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Wall-clock time in milliseconds of the previous connect-state broadcast. While it is 0, the
     * first broadcast gets a gap equal to the whole current epoch time, which exceeds delay, so it
     * connects on its first check.
     */
    private long last = 0;
    private static final long delay = 1500;

    public static QunarOchatApp getInstance() {
        return qunarOchatApp;
    }

    public void init() {
        if(GlobalEnv.getInstance().isDev()){
            // 设置代理服务地址
            ProxyConfig.getInstance().setProxyUrl("http://front.pitcher.beta.example/pitcher-proxy");
            DevelopSetting.getInstance().setHotDogUrl("http://clientdev.wap.cn6.example/wapsup1/htd1/fca");
            DevelopSetting.getInstance().setVid("60001126");
            DevelopSetting.getInstance().setPid("10010");
            DevelopSetting.getInstance().setUid("357138055859810");
            DevelopSetting.getInstance().setSchemeWap("qunaraphonewap");
            DevelopSetting.getInstance().setScheme("qunaraphone");
        }

        // Defaults to true, so any reflection failure (class or method absent, wrong return type)
        // leaves network use allowed. The method is static, which is why invoke gets a null
        // receiver.
        boolean hasNetworkPermission = true;
        try {
            Class splashClass = Class.forName("com.lantalio.splash.SplashActivity");
            Method method = splashClass.getDeclaredMethod("hasNetworkPermission");
            method.setAccessible(true);
            hasNetworkPermission = (boolean)method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The permission flag is read before this call because ImEnv takes it as an argument here.
        ImEnv.getInstance().init(QApplication.getApplication(), EnvUtils.getEnv(), new UCUtils(), hasNetworkPermission);
        // Registered only after ImEnv is initialised, so no handler can reach ImEnv before it is
        // set up.
        regiestBroadcastListener();
    }

    private class MessageBroadcastReceiver extends BroadcastReceiver {

        private boolean isNetConnected() {
            boolean flag = false;
            ConnectivityManager connectivity = null;
            try {
                connectivity = (ConnectivityManager) QApplication.getContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = connectivity.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    flag = mNetworkInfo.isAvailable();
                }
            } catch (Exception e) {
                flag = false;
                QLog.e("CONNECTIVITY_SERVICE ERROR");
            }
            return flag;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lantalio.usercenter.MESSAGE_LOGIN_STATE")) {
                String state = intent.getStringExtra("state");
                // Only the exact "logout" value acts; any other state, or a missing extra, is
                // ignored.
                if ("logout".equals(state)) {
                    ImEnv.getInstance().onLogout();
                }
            } else if (intent.getAction().equals("com.lantalio.dispatcher.MESSAGE_CONNECT_STATE")) {
                boolean hasNetworkPermission = true;
                try {
                    Class splashClass = Class.forName("com.lantalio.splash.SplashActivity");
                    Method method = splashClass.getDeclaredMethod("hasNetworkPermission");
                    method.setAccessible(true);
                    hasNetworkPermission = (boolean)method.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The gap is measured from the previous connect-state broadcast. For example,
                // broadcasts at 0 ms and 1000 ms give the second a gap of 1000, so it does not
                // connect at the first check and waits one more delay. A gap of 2000 connects at once.
                long now = System.currentTimeMillis();
                long time = now - last;
                last = now;
                // Copied into a final local so the anonymous Runnable can capture it.
                final boolean finalConnect = hasNetworkPermission;
                handler.postDelayed(new Runnable() {

                    private long gap = time;

                    @Override
                    public void run() {
                        // Strictly greater, so a gap of exactly 1500 also waits one more round. A
                        // broadcast 1000 ms after the previous one is checked at 1500 ms, gets gap
                        // 2500, and is checked again at 3000 ms, when it may connect. Every posted
                        // runnable reaches a connect check in the end.
                        if (gap > delay) {
                            QLog.d("YACCA", "time:" + gap);
                            // Connectivity and login are checked at run time, not when the
                            // broadcast arrived, so a state change during the wait is seen.
                            if (isNetConnected() && ImEnv.getInstance().isLogin() && finalConnect) {
                                OneKeyCremationOchat.getInstance().tryConnect();
                            }
                        } else {
                            gap += delay;
                            handler.postDelayed(this, delay);
                        }
                    }
                }, delay);
            } else if (intent.getAction().equals("com.lantalio.spider.MESSAGE_USER_NOTICE_CONFIRMED")) {
                if (isNetConnected() && ImEnv.getInstance().isLogin()) {
                    OneKeyCremationOchat.getInstance().oneKeyCremation();
                }
            } else if (intent.getAction().equals("com.lantalio.connect.SYSTEM_SHUTDOWN")) {
                // Defaults to true, so teardown happens only when the sender explicitly passes
                // false.
                boolean isRollback = intent.getBooleanExtra("rollback", true);
                if (!isRollback) {
                    // The receiver is unregistered first so that no further broadcasts reach this
                    // instance while QunarImApp is finalized and a new instance is obtained.
                    unRegiestBroadcastListener();
                    QunarImApp.finalizeInstance();
                    QunarImApp.getInstance();
                }
            }
        }

    }

    /**
     * The receiver is created only once and then reused, so unRegiestBroadcastListener removes the
     * same object that was registered here.
     */
    private void regiestBroadcastListener() {
        if (messageBroadcastReceiver == null)
            messageBroadcastReceiver = new MessageBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lantalio.usercenter.MESSAGE_LOGIN_STATE");
        filter.addAction("com.lantalio.dispatcher.MESSAGE_CONNECT_STATE");
        filter.addAction("com.lantalio.spider.MESSAGE_USER_NOTICE_CONFIRMED");
        filter.addAction("com.lantalio.connect.SYSTEM_SHUTDOWN");
        LocalBroadcastManager.getInstance(QApplication.getContext()).registerReceiver(messageBroadcastReceiver, filter);
    }

    private void unRegiestBroadcastListener() {
        // Does nothing if the receiver was never created.
        if (messageBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(QApplication.getContext()).unregisterReceiver(messageBroadcastReceiver);
        }
    }

    /**
     * Returns the same context as QApplication.getContext and adds nothing to it.
     */
    @Deprecated
    public static Context getContext() {
        return QApplication.getContext();
    }
}
