/*
 * Receives the result of an OAuth authorization from the ctrip.android.oauth API and passes it on
 * inside the app. On launch and on each new intent, the intent is handed to the API, which calls
 * back onRequest or onResponse. onResponse packs the auth code, error code and extJson into a
 * local broadcast with action "action_atom_uc_receive_auth_result". Both callbacks then close the
 * activity.
 */
package com.lantalio.atom.uc.act;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.atom.uc.base.UCBaseActivity;
import com.lantalio.atom.uc.contral.SchemeContral;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qav.uelog.QAVLog;

import ctrip.android.oauth.CtripAPIFactory;
import ctrip.android.oauth.ICtripAPI;
import ctrip.android.oauth.ICtripAPIEventHandler;
import ctrip.android.oauth.model.CtripBaseRequest;
import ctrip.android.oauth.model.CtripBaseResponse;
import ctrip.android.oauth.model.auth.SendAuthResponse;

/**
 * 携程登录回调界面
 */
public class CtripEntryActivity extends UCBaseActivity implements ICtripAPIEventHandler {

    private ICtripAPI ctripAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is created only here, so onNewIntent depends on onCreate having run first.
        ctripAPI = CtripAPIFactory.createCtripAPI(this, SchemeContral.CTRIP_AUTH_APP_ID);
        ctripAPI.setEnv(2);
        ctripAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the API handles this delivery and
        // not the launch intent.
        setIntent(intent);
        ctripAPI.handleIntent(getIntent(), this);
    }

    @Override
    public void onRequest(CtripBaseRequest ctripBaseRequest) {
        finish();
    }

    @Override
    public void onResponse(CtripBaseResponse ctripBaseResponse) {
        // A listener gets these defaults, errCode -1 and a null authCode, when the response is not
        // a SendAuthResponse.
        int errorCode = -1;
        String code = null;
        if (ctripBaseResponse instanceof SendAuthResponse) {
            SendAuthResponse response = (SendAuthResponse) ctripBaseResponse;
            errorCode = response.errCode;
            // The code is forwarded only on errCode 0; for example errCode 2 broadcasts a null
            // authCode with errCode 2.
            if (errorCode == 0) {
                code = response.code;
            }
            new QAVLog(getBaseContext()).log("action_receive_ctrip_oauth_result", "errCode=" + errorCode);
        }
        Intent intent = new Intent();
        intent.putExtra("authCode", code);
        intent.putExtra("errCode", errorCode);
        intent.putExtra("extJson", ctripBaseResponse instanceof SendAuthResponse ? ((SendAuthResponse)ctripBaseResponse).extJson : null);
        intent.setAction("action_atom_uc_receive_auth_result");
        LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(intent);
        finish();
    }
}
