package com.lantalio.pay.inner.skeleton.intercept.base;

import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.LogicManager;

import java.util.List;

/**
 * One check the pay button runs before paying. The InterceptorQueue builds each one with the
 * cashier's GlobalContext; a check that intercepts does its own action instead of the payment.
 */
public abstract class PayInterceptor {

    private final GlobalContext mGlobalContext;

    public PayInterceptor(GlobalContext globalContext) {
        mGlobalContext = globalContext;
    }

    /** Whether paying with these pay types must wait for this check's action. */
    public abstract boolean shouldIntercept(List<PayInfo.PayTypeInfo> validatedPayTypeInfoList);

    public abstract void doInterceptAction();

    protected GlobalContext getGlobalContext() {
        return mGlobalContext;
    }

    protected PaySelector getPaySelector() {
        return mGlobalContext.getPaySelector();
    }

    protected LogicManager getLogicManager() {
        return mGlobalContext.getLogicManager();
    }
}
