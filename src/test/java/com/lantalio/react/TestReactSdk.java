package com.lantalio.react;

import android.app.Application;

import com.lantalio.react.atom.base.YRNCookieManagerHandlerImpl;
import com.lantalio.react.base.QRNConfigure;
import com.lantalio.react.env.EnvType;
import com.lantalio.react.env.IEnv;
import com.lantalio.react.utils.ForegroundUtil;

import org.robolectric.util.ReflectionHelpers;

/**
 * Sets the React Native host up as the app's start does (ReactSdk.init), for a beta build.
 * ReactSdk.init and ForegroundUtil.init run once a process, but each test has an Application of
 * its own: {@link #newProcess()} forgets the earlier test's setup, as a new process would.
 */
public final class TestReactSdk {

    private TestReactSdk() {
    }

    public static QRNConfigure init(Application app) {
        QRNConfigure configure = QRNConfigure.newBuilder().env(new IEnv() {
            public String getPid() { return "10010"; }
            public String getVid() { return "60001"; }
            public String getUid() { return "u"; }
            public String getUUid() { return "uuid"; }
            public String getGid() { return "g"; }
            public String getCid() { return "c"; }
            public String getMac() { return "m"; }
            public String getSid() { return "s"; }
            public String getUserId() { return "user"; }
            public String getScheme() { return "qunaraphone"; }
            public String getFingerPrint() { return "f"; }
            public EnvType getType() { return EnvType.BETA; }
        }).cookieManagerHandler(new YRNCookieManagerHandlerImpl()).build();
        newProcess();
        ReactSdk.init(app, configure);
        return configure;
    }

    public static void newProcess() {
        ReflectionHelpers.setStaticField(ReactSdk.class, "hasInited", false);
        ReflectionHelpers.setField(ForegroundUtil.get(), "registered", false);
        ReflectionHelpers.setField(ForegroundUtil.get(), "startedActivities", 0);
    }

    /** Undoes init at the end of a test: the Application no longer reports to ForegroundUtil. */
    public static void reset(Application app) {
        app.unregisterActivityLifecycleCallbacks(ForegroundUtil.get());
        newProcess();
    }
}
