/*
 * Answers the JS action "app.getAppInfo" by getting the app info object from the browser-level
 * device info plugin, replacing its two hybrid version fields with the platform's version code and
 * name, and replying with it. Any exception along the way, including a null result from
 * getAppInfo, is logged and reported to JS as error 10005.
 */
package com.lantalio.atom.yis.hy.plugin.deviceinfo;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.lib.platform.YisPlatformInfo;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.LogUtil;

public class DeviceInfoPlugin implements HyPlugin {

    private static final String TAG = HyPlugin.class.getName();

    /**
     * 获取app信息 (包含hy版本和应用版本)
     */
    private static final String APP_DET_APP_INFO = "app.getAppInfo";

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    @PluginAnnotation(name = APP_DET_APP_INFO)
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String action) {
        JSONObject content = null;
        try {
            // The fully qualified name is needed because this class has the same simple name as
            // the plugin it delegates to.
            content = new com.lantalio.hy.browser.plugin.deviceinfo.DeviceInfoPlugin().getAppInfo(jsResponse);
            // 去除混合版本号 相关字段
            content.remove("hyVersion");
            content.remove("hyVersionName");

            // 返回YIS相应信息
            content.put("yisVersion", YisPlatformInfo.yisPlatformVersionCode());
            content.put("yisVersionName", YisPlatformInfo.yisPlatformVersionName());
        } catch (Exception e) {
            // A null content from getAppInfo makes the remove call throw, so that case also ends
            // here instead of sending an empty success.
            jsResponse.error(10005, "数据获取失败", null);
            LogUtil.e(TAG, "获取信息失败", e);
            return;
        }

        jsResponse.success(content);
    }
}
