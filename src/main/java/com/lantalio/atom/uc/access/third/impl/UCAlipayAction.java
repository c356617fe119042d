/*
 * Runs Alipay login in two legs: onExecute asks the server for the signed auth request, and
 * onMsgSearchComplete hands that request to the Alipay helper. The helper's callback then delivers
 * the auth code to the shared authorize flow in UCAuthCodeAction.
 */
package com.lantalio.atom.uc.access.third.impl;

import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.presenter.UCSdkLoginPresenter;
import com.lantalio.atom.uc.access.third.UCSdkAlipayUtil;
import com.lantalio.atom.uc.access.third.UCSdkParam;
import com.lantalio.atom.uc.model.res.AliPayLoginInfoResult;
import com.lantalio.patch.task.NetworkParam;

/**
 * Alipay login: the server signs the auth request, the Alipay SDK turns it into an auth code.
 */
public final class UCAlipayAction extends UCAuthCodeAction implements UCSdkAlipayUtil.AlipayLoginCallBack {

    private final UCSdkAlipayUtil alipayUtil;

    public UCAlipayAction(UCSdkLoginPresenter host, UCParentRequest request, UCSdkParam param) {
        super(host, request, param);
        // The helper gets this action as its callback, so onAlipayLoginCallBack receives its
        // result.
        alipayUtil = new UCSdkAlipayUtil(activity, this);
    }

    @Override
    protected void onExecute() {
        UCSdkAlipayUtil.requestAuthInfo(mTaskCallback);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        // The auth-content answer is consumed here and not passed to super; every other key falls
        // through to the shared handling.
        if (networkParam.key == UCCommonServiceMap.UC_ALIPAY_AUTH_CONTENT) {
            AliPayLoginInfoResult result = (AliPayLoginInfoResult) networkParam.result;
            if (result.bstatus.code == 0 && result.data != null) {
                alipayUtil.startAuth(result.data.requestParam);
            } else if (host.isActivityAlive()) {
                activity.showToast(result.bstatus.des);
            }
            return;
        }
        super.onMsgSearchComplete(networkParam);
    }

    @Override
    public void onAlipayLoginCallBack(String authCode) {
        onAuthCode(authCode);
    }
}
