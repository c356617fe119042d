package com.lantalio.imsdk.env;

import android.app.Application;

import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.config.IMConfiguration;
import com.lantalio.imsdk.sdkimpl.EnvUtils;
import com.lantalio.imsdk.sdkimpl.UCUtils;
import com.lantalio.tools.log.QLog;

/**
 * The IM SDK's one view of its host: forwards to one IEnvironment and one IUserCenter, the
 * defaults for the build until init hands in the app's own.
 */
public class ImEnv {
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

    private ImEnv() {
        userCenter = new UCUtils();
        environment = EnvUtils.getEnv();
    }

    /**
     * networkPermitted is whether the app may use the network; the SDK asks nothing more of it.
     * Gives the chat core (QunarIMApp) the app's context and its servers: production ones in a
     * release build.
     */
    public void init(Application application, IEnvironment mEnvironment, IUserCenter mUserCenter, boolean networkPermitted) {
        environment = mEnvironment;
        userCenter = mUserCenter;
        QunarIMApp imApp = QunarIMApp.getQunarIMApp();
        imApp.RegisterContext(application);
        imApp.setIsDebug(!mEnvironment.isRelease());
        imApp.setConfiguration(new IMConfiguration(mEnvironment.isRelease()));
        QLog.i("imsdk", "ImEnv init, network permitted: " + networkPermitted);
    }

    public String getScheme() {
        return environment.getScheme();
    }

    public String getImageServerUrl() {
        return environment.getImageServerUrl();
    }

    public String getInstackName() {
        return environment.getInstackName();
    }

    public String getGid() {
        return userCenter.getGid();
    }
}
