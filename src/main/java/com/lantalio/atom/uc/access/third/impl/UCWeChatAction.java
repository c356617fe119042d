/*
 * Registers a local receiver, then opens the share screen in WeChat-auth mode. The broadcast that
 * comes back carries the code, which the receiver passes to onAuthCode after unregistering itself.
 */
package com.lantalio.atom.uc.access.third.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.presenter.UCSdkLoginPresenter;
import com.lantalio.atom.uc.access.third.UCSdkParam;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.utils.ShareUtils;
import com.lantalio.tools.log.QLog;

/**
 * WeChat login: the share screen asks WeChat for an auth code and broadcasts it back.
 */
public final class UCWeChatAction extends UCAuthCodeAction {

    /**
     * The receiver's filter uses this action, and the receiver reads the code from the extra
     * below.
     */
    static final String ACTION_WX_AUTH_RESPONSE = "com.vallalia.share.wxauth2.response";
    static final String EXTRA_WX_CODE = "share.wx.response.code";

    private final BroadcastReceiver wxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first means one registration handles a single broadcast; a missing
            // extra gives null, which onAuthCode treats as a failed auth.
            LocalBroadcastManager.getInstance(QApplication.getContext()).unregisterReceiver(this);
            onAuthCode(intent.getStringExtra(EXTRA_WX_CODE));
        }
    };

    public UCWeChatAction(UCSdkLoginPresenter host, UCParentRequest request, UCSdkParam param) {
        super(host, request, param);
    }

    @Override
    protected void onExecute() {
        // The receiver is registered before the share screen opens, so an answer cannot arrive
        // unheard.
        LocalBroadcastManager.getInstance(QApplication.getContext())
                .registerReceiver(wxReceiver, new IntentFilter(ACTION_WX_AUTH_RESPONSE));
        try {
            Bundle bundle = new Bundle();
            bundle.putString(ShareUtils.BUNDLE_KEY_SHARETYPE, "web_wxAuth2");
            ShareUtils.startShareActivity(activity, bundle);
        } catch (ClassNotFoundException e) {
            QLog.e(e);
            LocalBroadcastManager.getInstance(QApplication.getContext()).unregisterReceiver(wxReceiver);
        }
    }
}
