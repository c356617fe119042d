/*
 * Builds JSON descriptions of the device and app environment. getDeviceInfo gathers hardware,
 * identifier, notch, immersive and environment fields. getInjectInfo extends that same object with
 * pixel density, screen size in dp, user agent and, for non-release environments, a beta flag.
 * Failures inside getDeviceInfo are logged, and a partly filled object is returned instead of an
 * exception being thrown.
 */
package com.lantalio.atom.yis.lib.util;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.util.DensityUtil;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.main.YisEnvManager;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.util.DeviceUtils;
import com.lantalio.hy.util.DisplayUtils;
import com.lantalio.hy.util.NetworkUtil;
import com.lantalio.hy.util.PhoneInfo;

public class DeviceUtil {
    /**
     * 设备信息
     * {
     * "model" : "x86",  //machine 例：G780, x86
     * "osVersion" : "7.1.1", // android 操作系统版本号
     * "mac" : "xx:xx:xx:xx:xx:xx",  // mac地址
     * "imei" : "xxxxxxxxxxxxxxx",
     * "platform" : "android"
     * }
     */
    public static JSONObject getDeviceInfo(Context context) {
        JSONObject o = new JSONObject();
        try {
            o.put("model", Build.MODEL); //例：G780, x86
            o.put("osVersion", Build.VERSION.RELEASE); // android 操作系统版本号
            String mac = NetworkUtil.getMacAddress(context);
            // A null MAC or IMEI becomes an empty string, so the key still holds a string.
            o.put("mac", mac == null ? "" : mac); // mac地址
            PhoneInfo phoneInfo = PhoneInfo.getInstance();
            // PhoneInfo is initialised with the project context, not the passed one, before the
            // IMEI is read.
            phoneInfo.init(ProjectManager.getInstance().getContext());
            String imei = phoneInfo.getIMEI();
            o.put("imei", imei == null ? "" : imei); // IMEI
            o.put("platform", "android");
            JSONObject s = new JSONObject();
            if (DisplayUtils.hasNotchInScreen(context)) {
                s.put("notch", true);
            } else {
                s.put("notch", false);
            }
            // Index 0 is read as the notch width and index 1 as its height.
            int resArray[] = DisplayUtils.getNotchSize(context);
            JSONObject size = new JSONObject();
            size.put("width", resArray[0]);
            size.put("height", resArray[1]);
            s.put("notchSize", size);
            o.put("notchInfo", s);

            JSONObject immersiveJSON = new JSONObject();
            immersiveJSON.put("immersive", DisplayUtils.isNeedImmersive(context));
            immersiveJSON.put("immersiveOffset", DisplayUtils.getImmersiveOffset(context));
            o.put("immersiveInfo", immersiveJSON);

            // Scheme and vid come from the current environment, and vid holds its version code.
            o.put("scheme", YisEnvManager.getInstance().getYisEnv().getScheme());
            o.put("vid", YisEnvManager.getInstance().getYisEnv().getVersionCode());
        } catch (Exception e) {
            YisLog.e(e);
        }
        return o;

    }

    /**
     * {
     * "devicePixelRatio": 2, // dpi 密度（如果知名保留两位小数）
     * "isBeta": true, // beta版本才有
     * "width": 320,  // 屏幕宽 单位 dp
     * "height": 480, // 屏幕高 单位 dp
     * "userAgent": "Alipay/1.4.3", // 当前app的userAgent
     * "model" : "x86",
     * "osVersion" : "7.1.1",
     * "mac" : "xx:xx:xx:xx:xx:xx",
     * "imei" : "xxxxxxxxxxxxxxx",
     * "platform": "android",
     * }
     */
    public static JSONObject getInjectInfo(Context context) {
        JSONObject data = DeviceUtil.getDeviceInfo(context);
        // Any non-release environment gets isBeta true, while release environments omit the key.
        if (!YisEnvManager.getInstance().getYisEnv().isRelease()) {
            data.put("isBeta", true); // beta版本才有
        }

        // This is the raw display scale factor, e.g. 2.0 on a 320 dpi screen.
        data.put("devicePixelRatio", context.getResources().getDisplayMetrics().density);  // dpi 密度（如果知名保留两位小数）
        data.put("width", DensityUtil.px2dip(context, DeviceUtils.getScreenWidth()));  // 屏幕宽度
        data.put("height", DensityUtil.px2dip(context, DeviceUtils.getScreenHeight()));  // 屏幕高度
        String userAgent = ProjectManager.getInstance().getUserAgent();
        // 自定义 UserAgent
        data.put("userAgent", WebSettings.getDefaultUserAgent(context) + userAgent);

        return data;
    }
}
