/*
 * Builds a serializable DeviceInfo for train pages from Build, the app's display metrics, the ids
 * held by GlobalEnv and the train module's version code. One shared instance serves all callers
 * and keeps no state between calls.
 */
package com.lantalio.atom.train.common.manager;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.version.VersionUtils;
import com.lantalio.core.basectx.application.QApplication;

import java.io.Serializable;

/**
 * The device and app facts that train pages ask for (hybrid train.deviceInfo, RN TrainDeviceInfo).
 */
public class DeviceInfoManager {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();

    public static DeviceInfoManager getInstance() {
        return INSTANCE;
    }

    public static class DeviceInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Default value; getDeviceInfo never changes it.
         */
        public String platform = "android";
        public String brand;
        public String model;
        public String osVersion;
        public int sdkInt;
        public int screenWidth;
        public int screenHeight;
        public float density;
        public String uid;
        public String gid;
        public String pid;
        public String vid;
        public String cid;
        public int atomVersion;
    }

    /** Read fresh on each call, so ids that arrive later (gid after sign-up) are current. */
    public DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        info.sdkInt = Build.VERSION.SDK_INT;
        Context context = QApplication.getContext();
        // Without an application context the screen fields keep their defaults, e.g. density 0.0,
        // and the other fields are still filled.
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            info.screenWidth = metrics.widthPixels;
            info.screenHeight = metrics.heightPixels;
            info.density = metrics.density;
        }
        GlobalEnv env = GlobalEnv.getInstance();
        info.uid = env.getUid();
        info.gid = env.getGid();
        info.pid = env.getPid();
        info.vid = env.getVid();
        info.cid = env.getCid();
        // Looked up by the train module's package name on each call.
        info.atomVersion = VersionUtils.getAtomVersionCode("com.lantalio.atom.train");
        return info;
    }
}
