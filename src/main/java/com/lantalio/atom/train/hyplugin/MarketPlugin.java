package com.lantalio.atom.train.hyplugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;

/**
 * HyPlugin: train.market. Opens an app's page in the app market (this app's when the page names
 * none); the answer says whether a market took it.
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class MarketPlugin extends BaseHyPlugin {

    /**
     * Window.ajaxMainRequest("train.market", {
     * packageName: "..."
     * }, function(result) {})
     */
    @Override
    @PluginAnnotation(name = "train.market")
    public void receiveJsMsg(JSResponse jsResponse, String methodName) {
        super.receiveJsMsg(jsResponse, methodName);
        ContextParam param = jsResponse.getContextParam();
        if (param == null || param.data == null) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put("openResult", openMarket(mHyWebView.getContext(), param.data.getString("packageName")));
        jsResponse.success(data);
    }

    /** Opens the market's page of the package (this app's when empty); false when no market can. */
    public static boolean openMarket(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
