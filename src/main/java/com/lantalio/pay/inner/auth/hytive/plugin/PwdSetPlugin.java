/*
 * Relays the web page's password-setup result to native code. It copies status, message and token
 * from the message data into a local broadcast on its own action, without interpreting them. The
 * STATUS_* constants name the expected status values for receivers to compare against.
 */
package com.lantalio.pay.inner.auth.hytive.plugin;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

public class PwdSetPlugin extends BaseAuthPlugin {
    /**
     * Extra keys reuse the incoming data field names, so receivers read the broadcast with these
     * same constants.
     */
    public static final String KEY_STATUS = "status";
    public static final String KEY_MSG = "msg";
    public static final String KEY_PWD_TOKEN = "pwdToken";
    public static final String STATUS_SUCCESS = "1";
    public static final String STATUS_CANCEL = "2";
    public static final String STATUS_FAIL = "3";

    @PluginAnnotation(name = "pay.pwdSetHandler")
    @Override
    public void receiveJsMsg(JSResponse response, String handlerName) {
        super.receiveJsMsg(response, handlerName);
        ContextParam contextParam = response.getContextParam();
        // Without context or data nothing is broadcast, so a receiver waiting for a result gets no
        // callback in that case.
        if (contextParam == null || contextParam.data == null) {
            return;
        }

        // Values are forwarded unchanged and may be null if the page left them out. Unlike the
        // auth plugins, no "1"/"0" mapping is applied here.
        String status = contextParam.data.getString(KEY_STATUS);
        String msg = contextParam.data.getString(KEY_MSG);
        String pwdToken = contextParam.data.getString(KEY_PWD_TOKEN);
        Intent intent = new Intent("action_pay_pwd_set");
        intent.putExtra(KEY_STATUS, status);
        intent.putExtra(KEY_MSG, msg);
        intent.putExtra(KEY_PWD_TOKEN, pwdToken);
        LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(intent);
    }
}
