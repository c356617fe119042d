/*
 * Takes a login JSON string from a hybrid page and makes it the native user info. Existing cookies
 * are cleared before the string is stored, and the WebView cookies are refreshed only after it is
 * stored. An empty or missing string is rejected with error -1 before any state changes.
 */
package com.lantalio.atom.train.hyplugin;

import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.plugin.annotation.QPlugin;

@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class SyncLoginInfoPlugin extends BaseHyPlugin {
    private static final String TAG = "SyncLoginInfoPlugin";

    @Override
    @PluginAnnotation(name = "train.syncLoginInfo")
    public void receiveJsMsg(JSResponse response, String s) {
        super.receiveJsMsg(response, s);
        ContextParam param = response.getContextParam();
        if(param == null || param.data == null){
            return;
        }
        // loginInfo is passed on as a raw string; its contents are not parsed or validated here.
        String loginInfo = param.data.getString("loginInfo");
        if (TextUtils.isEmpty(loginInfo)) {
            response.error(-1, "loginInfo str is empty", null);
            return;
        }

        // The order matters: old cookies are removed first, the new user info is stored next, and
        // the cookie update runs last so it acts with the new info already in place.
        UCUtils.getInstance().removeCookie();

        //同步native用户信息
        GlobalEnv.getInstance().putUserResultJson(loginInfo);

        //更新Webview cookie
        UCUtils.getInstance().updateWebCookie();

        response.success(null);
    }
}
