package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;

import java.util.List;

/**
 * A card payment above the card's large-amount threshold first shows the large-amount warning;
 * confirming it goes on to pay past this check.
 */
public class LargePayTipsInterceptor extends PayInterceptor {

    public LargePayTipsInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> validatedPayTypeInfoList) {
        return getLogicManager().mLargePayLogic.isLargeAmount();
    }

    @Override
    public void doInterceptAction() {
        getLogicManager().mLargePayLogic.doLargeAmountLogic();
    }
}
