/*
 * Reports whether the app may show notifications and, if it may not, asks the user to open the
 * system notification settings. When notifications are on, the promise resolves with
 * hasNotificationPermission as the string "true". Otherwise a dialog shows the caller's authTip
 * text. Confirming opens the settings page and resolves with null, and cancelling resolves failure
 * -1.
 */
package com.lantalio.atom.train.rn.module;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.common.utils.SystemServerUtil;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.rn.PromiseUtil;
import com.lantalio.react.utils.ArgumentsExtend;

/**
 * Module that provides notification grant api.
 */
@ReactModule(name = TRNGrantNotification.NAME)
public class TRNGrantNotification extends ReactContextBaseJavaModule {

    public static final String NAME = "TRNGrantNotification";

    public TRNGrantNotification(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 展示系统通知开启界面，可以在此展示提示文案，仅返回是否开启\打开开启界面，其他逻辑业务方自己处理
     */
    @ReactMethod
    public void show(ReadableMap params, final Promise promise) {
        JSONObject paramsJson = ArgumentsExtend.fromMapToJson(params);
        // Null params or an empty authTip fail before permission is checked, even if notifications
        // are already enabled.
        if (paramsJson == null) {
            PromiseUtil.resolveFail(promise, "-1", "param is error!");
            return;
        }
        String authTip = paramsJson.getString("authTip");
        if (TextUtils.isEmpty(authTip)) {
            PromiseUtil.resolveFail(promise, "-1", "authTip is empty !");
            return;
        }
        boolean hasNotificationPermission = SystemServerUtil.isNotificationEnabled(UIUtil.getAppContext());
        if (hasNotificationPermission) {
            JSONObject resultJson = new JSONObject();
            // The flag is stored as the string "true", not a boolean, and this is the only key in
            // the result.
            resultJson.put("hasNotificationPermission", "true");
            PromiseUtil.resolveSuccess(promise, ArgumentsExtend.fromJsonToMap(resultJson));
        } else {
            final Activity activity = getCurrentActivity();
            DialogUtil.showDialog(activity, "提示", authTip, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 跳转通知设置界面
                    SystemServerUtil.openNotificationSetting(activity);
                    // Resolves as soon as the settings page is opened, without waiting for the
                    // user's choice there. The caller has to check the permission again to learn
                    // the outcome.
                    PromiseUtil.resolveSuccess(promise, null);
                }
            }, null, null, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Pressing the cancel button rejects with failure -1.
                    PromiseUtil.resolveFail(promise, "-1", "grant notification fail");
                }
            }, false);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
