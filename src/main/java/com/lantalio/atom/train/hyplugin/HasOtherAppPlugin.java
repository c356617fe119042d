/*
 * Answers train.hasApp with {"hasInstall": boolean}, telling the page whether another app is on
 * the device. The package name, an optional activity class name and an optional minimum
 * versionCode come from the request. isAppInstalled first scans installed packages for that name
 * and compares versions. Only if the package is not listed does it try to resolve the named
 * activity through an explicit intent.
 */
package com.lantalio.atom.train.hyplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;

import java.util.List;

/**
 * HyPlugin:train.hasApp
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class HasOtherAppPlugin extends BaseHyPlugin {

    // Set from the web view's context on each call and used as the Context for PackageManager
    // lookups; the cast needs that context to be an Activity.
    private Activity activity;
    /**
     * Window.ajaxMainRequest("train.hasApp", {
     * "packageName": <packageName>,
     * "className": <className>,
     * "versionCode": <versionCode>
     * }, function(result) {})
     *
     * @param jsToNativeMsg the js msg
     * @param methodName    the jsCallNative methodName
     */
    @Override
    @PluginAnnotation(name = "train.hasApp")
    public void receiveJsMsg(JSResponse jsToNativeMsg, String methodName) {
        super.receiveJsMsg(jsToNativeMsg, methodName);
        ContextParam param = jsToNativeMsg.getContextParam();
        if (param == null || param.data == null) {
            QLog.w(TAG, "receiveJsMsg , param == null || param.data == null !  param = " + param);
            return;
        }
        activity = (Activity) mHyWebView.getContext();
        String packageName = null;
        String className = null;
        // Stays -1 when versionCode is absent, so any listed package with a non-negative
        // versionCode passes.
        int versionCode = -1;
        // If reading a field throws, the error is logged and the values read so far, or their
        // defaults, are kept.
        try {
            packageName = param.data.getString("packageName");
            className = param.data.getString("className");
            if (param.data.containsKey("versionCode")) {
                versionCode = param.data.getInteger("versionCode");
            }
        } catch (Exception e) {
            QLog.e(e);
        }
        boolean hasInstall = false;
        // With no package name there is no lookup, and hasInstall stays false.
        if(!TextUtils.isEmpty(packageName)) {
            hasInstall = isAppInstalled(activity, packageName, versionCode, className);
        }
        JSONObject result = new JSONObject();
        result.put("hasInstall", hasInstall);
        jsToNativeMsg.success(result);
    }

    /**
     * 判断APP是否安装
     *
     * @param packageName 包名
     * @param versionCode 版本号
     * @param className   组件名
     */
    private boolean isAppInstalled(Context context, String packageName, int versionCode, String className) {
        PackageManager pkManager = context.getPackageManager();
        List<PackageInfo> pakageInfos = pkManager.getInstalledPackages(0);
        if (pakageInfos != null) {
            for (PackageInfo pakageInfo : pakageInfos) {
                if (TextUtils.isEmpty(pakageInfo.packageName))
                    continue;
                // Matching ignores case, and the first match decides: if 120 is requested and 100
                // is installed, it returns false at once, without the class-name fallback.
                if (packageName.equalsIgnoreCase(pakageInfo.packageName)) {
                    return pakageInfo.versionCode >= versionCode;
                }
            }
        }
        // Fall back to resolving the activity by package and class name
        if (!TextUtils.isEmpty(className)) {
            // The intent targets exactly packageName/className.
            Intent test = new Intent();
            test.setClassName(packageName, className);
            PackageManager pminstalled = context.getPackageManager();
            // MATCH_ALL asks for every matching activity, not only those in the default category.
            List<ResolveInfo> res = pminstalled.queryIntentActivities(test, PackageManager.MATCH_ALL);
            if (res != null && !res.isEmpty()) {
                for (ResolveInfo info : res) {
                    if (info != null) {
                        if (info.activityInfo != null) {
                            // A result counts as installed only when both its package and its
                            // activity name match, ignoring case.
                            if (info.activityInfo.packageName.equalsIgnoreCase(packageName)
                                    && info.activityInfo.name.equalsIgnoreCase(className)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
}
