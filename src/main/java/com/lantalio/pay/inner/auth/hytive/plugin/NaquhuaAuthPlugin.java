/*
 * Handles the web page's NAQUHUA authorization finish message. It logs the returned user status
 * and stores the page's activation data in AuthUtils. It then broadcasts a success or failure flag
 * locally under the shared auth callback action, so listeners can react to the result.
 */
package com.lantalio.pay.inner.auth.hytive.plugin;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.pay.inner.auth.AuthUtils;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;

public class NaquhuaAuthPlugin extends BaseAuthPlugin {
    @PluginAnnotation(name = "pay.naquhuaAuthFinishHandler")
    @Override
    public void receiveJsMsg(JSResponse response, String handlerName) {
        super.receiveJsMsg(response, handlerName);
        ContextParam contextParam = response.getContextParam();
        if (contextParam == null || contextParam.data == null) {
            return;
        }

        // Either field may be absent. The activation data is passed on as read, with no null
        // check, even when the status is not a success.
        String naquhuaAuthResult = contextParam.data.getString("userStatus");
        String authCashierActivateData = contextParam.data.getString("authCashierActivateData");
        LogEngineAuth.log("naquhuaAuthResult=" + naquhuaAuthResult);
        AuthUtils.getInstance().setNaquhuaH5Data(authCashierActivateData);
        // Only SIGNED_SUCCESS, in any letter case, maps to "1". Any other value, or none, maps to
        // "0".
        String authStatus = "SIGNED_SUCCESS".equalsIgnoreCase(naquhuaAuthResult) ? "1" : "0";
        Intent intent = new Intent("ACTION_AUTH_CALLBACK");
        intent.putExtra("authType", "NAQUHUA");
        intent.putExtra("authStatus", authStatus);
        LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(intent);
    }
}
