/*
 * Handles the web page's real-name finish message. A case-insensitive "success" status marks
 * real-name verification as done in the AuthUtils singleton and is broadcast locally as auth
 * status "1". Any other status is broadcast as "0".
 */
package com.lantalio.pay.inner.auth.hytive.plugin;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.pay.inner.auth.AuthUtils;

public class RealNamePlugin extends BaseAuthPlugin {
    @PluginAnnotation(name = "pay.realnameFinishHandler")
    @Override
    public void receiveJsMsg(JSResponse response, String handlerName) {
        super.receiveJsMsg(response, handlerName);
        ContextParam contextParam = response.getContextParam();
        // A message with no context or data is ignored, leaving the stored flag unchanged.
        if (contextParam == null || contextParam.data == null) {
            return;
        }
        String realnameStatus = contextParam.data.getString("status");
        // The flag is overwritten on every message, so a later failure clears an earlier success.
        AuthUtils.getInstance().isAlreadyRealName = "success".equalsIgnoreCase(realnameStatus);
        String authStatus = "success".equalsIgnoreCase(realnameStatus) ? "1" : "0";
        Intent intent = new Intent("ACTION_AUTH_CALLBACK");
        // This sends the same action and QUNAR type as the bind-card plugin, so receivers cannot
        // tell the two results apart from these extras alone.
        intent.putExtra("authType", "QUNAR");
        intent.putExtra("authStatus", authStatus);
        LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(intent);
    }
}
