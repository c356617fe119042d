/*
 * Gets an auth code from the account SDK's MzAuthenticator for the "uc_basic_info" scope and
 * passes it to the inherited onAuthCode. The callback calls onAuthCode on both paths: with the
 * code on success, and with null after logging the SDK's error. The constructor only forwards
 * host, request and param to UCAuthCodeAction.
 */
package com.lantalio.atom.uc.access.third.impl;

import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.presenter.UCSdkLoginPresenter;
import com.lantalio.atom.uc.access.third.UCSdkParam;
import com.lantalio.tools.log.QLog;

import sdk.meizu.auth.MzAuthenticator;
import sdk.meizu.auth.OAuthError;
import sdk.meizu.auth.callback.CodeCallback;

/**
 * Meizu (Flyme) login: the Flyme account grants an auth code for the basic user info.
 */
public final class UCMeizuAction extends UCAuthCodeAction {

    /**
     * Built once per action instance and reused by every onExecute call on it.
     */
    private final MzAuthenticator authenticator = new MzAuthenticator("",
            "http://passport.example/passport/goToApp.jsp?platform=flyme&ignore=true");

    public UCMeizuAction(UCSdkLoginPresenter host, UCParentRequest request, UCSdkParam param) {
        super(host, request, param);
    }

    @Override
    protected void onExecute() {
        authenticator.requestCodeAuth(activity, "uc_basic_info", new CodeCallback() {
            @Override
            public void onError(OAuthError oAuthError) {
                QLog.e("UCMeizuAction", "flyme auth failed: " + oAuthError.getError());
                // Failure also ends in onAuthCode, so success and error go through one handler.
                onAuthCode(null);
            }

            @Override
            public void onGetCode(String code) {
                onAuthCode(code);
            }
        });
    }
}
