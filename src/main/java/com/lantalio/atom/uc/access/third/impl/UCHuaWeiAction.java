package com.lantalio.atom.uc.access.third.impl;

import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.presenter.UCSdkLoginPresenter;
import com.lantalio.atom.uc.access.third.UCSdkParam;

/**
 * Huawei login: the HUAWEI ID sign-in screen answers in the login screen's onActivityResult
 * (request code 3000), which hands the account to the presenter and so to this action.
 */
public final class UCHuaWeiAction extends UCAuthCodeAction {

    /** The request code the login screen reads the sign-in result under. */
    public static final int REQUEST_CODE_SIGN_IN = 3000;

    public interface HuaWeiLoginCallback {
        void result(AuthHuaweiId authHuaweiId);
    }

    public UCHuaWeiAction(UCSdkLoginPresenter host, UCParentRequest request, UCSdkParam param) {
        super(host, request, param);
    }

    @Override
    protected void onExecute() {
        host.setLoginCallback(new HuaWeiLoginCallback() {
            @Override
            public void result(AuthHuaweiId authHuaweiId) {
                onAuthCode(authHuaweiId.getAuthorizationCode());
            }
        });
        activity.startActivityForResult(HuaweiIdAuthManager.getSignInIntent(activity), REQUEST_CODE_SIGN_IN);
    }
}
