/*
 * Hands a loan pay attempt to mLoanPayVerifyLogic for extra verification, but only while the
 * session is still valid; otherwise it clears the cookie and forces a pay info refresh through a
 * dialog.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import android.content.DialogInterface;

import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.inner.viewassist.ViewHelper;

import java.util.List;

public class LoanPayVerifyInterceptor extends PayInterceptor {

    private PayInfo.PayTypeInfo mPayTypeInfo;

    public LoanPayVerifyInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> validatedPayTypeInfoList) {
        // Only checked when isNaquhuaChecked is true; the code-16 entry may be null and is passed
        // to isShouldIntercept as is.
        if (getPaySelector().isNaquhuaChecked()) {
            mPayTypeInfo = PaySelector.findCheckedPayType(validatedPayTypeInfoList, 16);
            return getLogicManager().mLoanPayVerifyLogic.isShouldIntercept(mPayTypeInfo);
        }
        return false;
    }

    @Override
    public void doInterceptAction() {
        //判断用户是否失效
        if (UCUtils.getInstance().userValidate()) {
            // Both conditions are rechecked, so if the selection changed or no code-16 entry was
            // found, nothing happens.
            if (getPaySelector().isNaquhuaChecked() && mPayTypeInfo != null) {
                getLogicManager().mLoanPayVerifyLogic.showVerifyTypeComponent(mPayTypeInfo);
            }
        } else {
            UCUtils.getInstance().removeCookie();
            // The dialog cannot be cancelled, so the only way out is the confirm button, which
            // dismisses it and requests fresh pay info with a null argument.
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
