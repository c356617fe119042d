/*
 * Turns an auth code from any platform into the server's authorize request. A subclass's SDK
 * callback calls onAuthCode, which stores the platform and code on the shared request and submits.
 * buildParam reads them back into an SdkAuthorizeParam, onSubmit asks the presenter to send it,
 * and the answer is routed to the presenter.
 */
package com.lantalio.atom.uc.access.third.impl;

import android.os.Build;
import android.text.TextUtils;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.model.response.UCSdkAuthorizeResult;
import com.lantalio.atom.uc.access.presenter.UCSdkLoginPresenter;
import com.lantalio.atom.uc.access.third.UCSdkAction;
import com.lantalio.atom.uc.access.third.UCSdkParam;
import com.lantalio.atom.uc.model.req.SdkAuthorizeParam;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.task.NetworkParam;

/**
 * The part every third-party login shares: the platform's SDK hands back an auth code, the code
 * goes to the server's authorize check, and the presenter routes the answer.
 */
abstract class UCAuthCodeAction extends UCSdkAction {

    UCAuthCodeAction(UCSdkLoginPresenter host, UCParentRequest request, UCSdkParam param) {
        super(host, request, param);
    }

    /** Called with the code the platform granted; an empty code means the user gave none. */
    protected final void onAuthCode(String code) {
        // A null or empty code stops the flow before anything is stored on the request, and the
        // toast is skipped when the screen is gone.
        if (TextUtils.isEmpty(code)) {
            if (host.isActivityAlive()) {
                activity.showToast(activity.getString(R.string.atom_uc_third_auth_failed));
            }
            return;
        }
        request.platform = param.mSdkCode;
        request.thirdCode = code;
        submit();
    }

    @Override
    protected BaseCommonParam buildParam() {
        SdkAuthorizeParam authorizeParam = new SdkAuthorizeParam();
        authorizeParam.platform = param.mSdkCode;
        authorizeParam.app = "ucenter";
        authorizeParam.code = request.thirdCode;
        authorizeParam.noEncode = "true";
        authorizeParam.paramJson = GlobalEnv.getInstance().getUCparamJsonStr();
        authorizeParam.usersource = request.source;
        authorizeParam.origin = request.origin;
        authorizeParam.plugin = request.plugin;
        authorizeParam.callWay = request.callWay;
        authorizeParam.platformSource = request.platformSource;
        // The device name is left unset when the model string is empty.
        if (!TextUtils.isEmpty(Build.MODEL)) {
            authorizeParam.deviceName = Build.MODEL;
        }
        // The built parameter is also kept on the request, so it stays with the state shared with
        // the presenter.
        request.sdkAuthorizeParam = authorizeParam;
        return authorizeParam;
    }

    @Override
    protected void onSubmit() {
        host.requestAuthorize(mTaskCallback);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        // The shared handling runs first, and the authorize answer then goes to the presenter only
        // while the activity is alive.
        super.onMsgSearchComplete(networkParam);
        if (networkParam.key == UCCommonServiceMap.UC_SDK_CHECK_AUTHORIZE && host.isActivityAlive()) {
            host.handleAuthorizeResult((UCSdkAuthorizeResult) networkParam.result);
        }
    }
}
