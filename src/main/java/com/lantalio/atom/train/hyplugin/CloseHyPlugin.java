/*
 * Closes the hybrid page for "train.closeWindow". When the web view's context is an Activity, it
 * releases UpgradeManager, triggers a back press and answers success; any other context gets error
 * -1.
 */
package com.lantalio.atom.train.hyplugin;

import android.app.Activity;
import android.content.Context;

import com.lantalio.atom.train.common.manager.UpgradeManager;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;

/**
 * 关闭hy页面
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class CloseHyPlugin extends BaseHyPlugin {


    @Override
    @PluginAnnotation(name = "train.closeWindow")
    public void receiveJsMsg(JSResponse response, String pluginName) {
        super.receiveJsMsg(response, pluginName);
        ContextParam param = response.getContextParam();
        if (param == null || param.data == null) {
            return;

        }
        Context context = mHyWebView.getContext();
        if (context instanceof Activity) {
            // UpgradeManager is released before the back press, so the release happens while the
            // page is still open.
            UpgradeManager.getInstance().release();
            // getBooleanValue gives false when killProcess is absent.
            boolean killProcess = param.data.getBooleanValue("killProcess");
            Activity activity = (Activity) context;
            if (activity != null) {
                activity.onBackPressed();
            }

            // Success is sent after onBackPressed has been called, with a null payload.
            response.success(null);
            if (killProcess) {
                QLog.e("delay 1000 , kill process !");
            }
        } else {
            response.error(-1, "runtime is error !", null);
        }
    }
}
