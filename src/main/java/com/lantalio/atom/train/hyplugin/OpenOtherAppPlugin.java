/*
 * Handles the train.openApp bridge call, launching another installed app from the web page. With a
 * packageName it starts a VIEW intent on openUri restricted to that package, or, failing that, a
 * MAIN intent on the named openActivity. The page is told {"openResult": true} only when
 * startActivity returns without throwing; missing params are only logged.
 */
package com.lantalio.atom.train.hyplugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;

@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class OpenOtherAppPlugin extends BaseHyPlugin {

    // Taken from the web view's context on each call, which must be an Activity for the cast to
    // succeed.
    private Activity activity;

    @Override
    @PluginAnnotation(name = "train.openApp")
    public void receiveJsMsg(JSResponse jsResponse, String s) {
        super.receiveJsMsg(jsResponse, s);
        ContextParam param = jsResponse.getContextParam();
        if (param != null && param.data != null) {
            activity = (Activity) mHyWebView.getContext();

            String packageName = null;
            String openUri = null;
            String openActivity = null;


            // Separate try blocks, so a failure reading packageName does not stop openUri and
            // openActivity from being read.
            try {
                packageName = param.data.getString("packageName");
            } catch (Exception e) {
            }

            try {
                openUri = param.data.getString("openUri");
                openActivity = param.data.getString("openActivity");
            } catch (Exception e) {
            }

            boolean openSucess = false;
            try {
                // openUri takes precedence over openActivity; e.g. package "com.example.app" with
                // both set opens the URI and ignores the activity. With neither set the intent has
                // no action or target and is still started.
                if (!StringUtil.isEmpty(packageName)) {
                    Intent intent = new Intent();
                    if (!StringUtil.isEmpty(openUri)) {
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(openUri);
                        intent.setData(content_url);
                        intent.setPackage(packageName);
                    } else if (!StringUtil.isEmpty(openActivity)) {
                        intent.setAction("android.intent.action.MAIN");
                        intent.setComponent(new ComponentName(packageName, openActivity));
                    }
                    activity.startActivity(intent);
                    openSucess = true;
                }
            } catch (Exception ignored) {

            }

            JSONObject data = new JSONObject();
            data.put("openResult", openSucess);
            jsResponse.success(data);

        } else {
            // No jsResponse call here, so the page gets no reply.
            QLog.w(TAG, "receiveJsMsg , param == null || param.data == null !  param = " + param);
        }

    }

}
