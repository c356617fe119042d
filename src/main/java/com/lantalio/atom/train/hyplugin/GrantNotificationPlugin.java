/*
 * Handles "train.grantNotification". If the app may already post notifications it reports that at
 * once; otherwise it shows a dialog with the page's "authTip" text, where one button opens the
 * system notification settings and the other declines. Each branch replies through mJsResponse
 * rather than jsToNativeMsg.
 */
package com.lantalio.atom.train.hyplugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.utils.SystemServerUtil;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;

/**
 * HyPlugin:train.grantNotification
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class GrantNotificationPlugin extends BaseHyPlugin {

    /**
     * Window.ajaxMainRequest('train.grantNotification', {
     * 'authTip': '弹框提示'
     * }, Function(err, ret) {})
     */
    @Override
    @PluginAnnotation(name = "train.grantNotification")
    public void receiveJsMsg(JSResponse jsToNativeMsg, String methodName) {
        super.receiveJsMsg(jsToNativeMsg, methodName);
        ContextParam contextParam = jsToNativeMsg.getContextParam();
        String authTip = contextParam.data.getString("authTip");

        // An empty or missing tip is rejected with error code -1 before any permission check.
        if (TextUtils.isEmpty(authTip)) {
            mJsResponse.error(-1, "authTip is empty !", null);
            return;
        }
        if (SystemServerUtil.isNotificationEnabled(UIUtil.getAppContext())) {
            JSONObject result = new JSONObject();
            // The flag is sent as the string "true", not as a boolean.
            result.put("hasNotificationPermission", "true");
            mJsResponse.success(result);
        } else {
            // 未开启通知权限，弹出授权弹框
            final Activity activity = (Activity) jsToNativeMsg.getContextParam().hyView.getContext();
            DialogUtil.showDialog(activity, "提示", authTip, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // 授权设置
                    SystemServerUtil.openNotificationSetting(activity);
                    // This success only means the settings screen was opened; it carries null and
                    // no permission result.
                    mJsResponse.success(null);
                }
            }, null, null, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Declining answers with error code -1.
                    mJsResponse.error(-1, "grant notification fail", null);
                }
            }, false);
        }
    }
}
