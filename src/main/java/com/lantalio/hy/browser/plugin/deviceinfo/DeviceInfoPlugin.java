package com.lantalio.hy.browser.plugin.deviceinfo;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.plugin.JSResponse;

/**
 * What a page learns of the app it runs in: the app's scheme, versions and ids, the device, and
 * the hybrid container's version.
 */
public class DeviceInfoPlugin {
    public static final int HY_VERSION = 1;
    public static final String HY_VERSION_NAME = "1.0";

    public JSONObject getAppInfo(JSResponse response) {
        GlobalEnv env = GlobalEnv.getInstance();
        JSONObject info = new JSONObject();
        info.put("scheme", env.getScheme());
        info.put("vid", env.getVid());
        info.put("pid", env.getPid());
        info.put("cid", env.getCid());
        info.put("uid", env.getUid());
        info.put("gid", env.getGid());
        info.put("platform", "android");
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        info.put("hyVersion", HY_VERSION);
        info.put("hyVersionName", HY_VERSION_NAME);
        return info;
    }
}
