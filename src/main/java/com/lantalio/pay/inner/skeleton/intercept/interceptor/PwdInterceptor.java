/*
 * Last link of both cashier chains: intercepts whenever mPwdInputLogic reports a non-zero password
 * status and shows the password input with that status. If the session is no longer valid, it
 * instead clears the cookie and shows a dialog that refreshes pay info.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import android.content.DialogInterface;

import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.inner.viewassist.ViewHelper;

import java.util.List;

public class PwdInterceptor extends PayInterceptor {

    private int mPwdStatus;

    public PwdInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> validatedPayTypeInfoList) {
        // Saved so doInterceptAction passes the same status to showPwdInputComponent; a status of
        // 0 lets payment proceed.
        mPwdStatus = getLogicManager().mPwdInputLogic.checkPwdStatus();

        return mPwdStatus != 0;
    }

    @Override
    public void doInterceptAction() {
        if (UCUtils.getInstance().userValidate()) {
            getLogicManager().mPwdInputLogic.showPwdInputComponent(mPwdStatus);
        } else {
            UCUtils.getInstance().removeCookie();
            // Not cancellable; its only button dismisses it and starts a pay info request with
            // null.
            new TipsDialog.Builder(getGlobalContext().getContext())
                    .setTitle(R.string.pub_pay_notice)
                    .setMessage("当前登录状态已失效,请重新登录.")
                    .setCancelable(false)
                    .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ViewHelper.dismissDialog(dialogInterface);
                            getGlobalContext().getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                        }
                    }).show();
        }
    }
}
