/*
 * Handles the web page's bind-card finish message. It reads a status string and records in the
 * shared AuthUtils singleton whether a card is now bound. It then announces the outcome to
 * in-process receivers through a local broadcast.
 */
package com.lantalio.pay.inner.auth.hytive.plugin;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.pay.inner.auth.AuthUtils;

public class BindCardPlugin extends BaseAuthPlugin {
    @PluginAnnotation(name = "pay.bindcardFinishHandler")
    @Override
    public void receiveJsMsg(JSResponse response, String handlerName) {
        super.receiveJsMsg(response, handlerName);
        ContextParam contextParam = response.getContextParam();
        // A message with no context or data is dropped without changing state or broadcasting.
        if (contextParam == null || contextParam.data == null) {
            return;
        }
        String bindcardStatus = contextParam.data.getString("status");
        // The match ignores case, so "SUCCESS" also counts. A missing status gives false, and any
        // later failure message clears an earlier success.
        AuthUtils.getInstance().isAlreadyBindCard = "success".equalsIgnoreCase(bindcardStatus);
        // Receivers get "1" for success and "0" for anything else.
        String authStatus = "success".equalsIgnoreCase(bindcardStatus) ? "1" : "0";
        Intent intent = new Intent("ACTION_AUTH_CALLBACK");
        intent.putExtra("authType", "QUNAR");
        intent.putExtra("authStatus", authStatus);
        LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(intent);
    }
}
