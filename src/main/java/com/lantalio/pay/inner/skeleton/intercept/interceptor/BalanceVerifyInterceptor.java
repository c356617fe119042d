/*
 * Stops the pay click for SMS verification when the checked type-4 entry needs it, leaving both
 * the decision and the frame to mBalanceVerifyLogic.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;

import java.util.List;

public class BalanceVerifyInterceptor extends PayInterceptor {

    private List<PayInfo.PayTypeInfo> validatedPayTypeInfoList;

    public BalanceVerifyInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> validatedPayTypeInfoList) {
        // Kept for doInterceptAction, which must follow this call on the same instance.
        this.validatedPayTypeInfoList = validatedPayTypeInfoList;
        PayInfo.PayTypeInfo payTypeInfoCache = PaySelector.findCheckedPayType(validatedPayTypeInfoList, 4);
        if (payTypeInfoCache != null) {
            // The cast requires the type-4 entry to be an AccountBalancePayTypeInfo; with no such
            // entry checked, nothing is intercepted.
            return getLogicManager().mBalanceVerifyLogic.needSmsVerify((AccountBalancePayTypeInfo) payTypeInfoCache);
        }
        return false;
    }

    @Override
    public void doInterceptAction() {
        getLogicManager().mBalanceVerifyLogic.doNextShowSmsVerifyFrame(validatedPayTypeInfoList);
    }
}
