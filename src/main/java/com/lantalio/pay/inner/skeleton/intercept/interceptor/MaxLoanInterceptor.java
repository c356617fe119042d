/*
 * Intercepts whenever the pay selector reports naquhua as checked. It answers by sliding
 * MaxLoanFrame in from the right in the local frame fragment.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxLoanFrame;
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;

import java.util.List;

/**
 * On the max cashier, paying by instalment loan first opens the loan frame, where the terms are
 * chosen.
 */
public class MaxLoanInterceptor extends PayInterceptor {

    public MaxLoanInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> validatedPayTypeInfoList) {
        // The validated list is not consulted; only the selector's state decides.
        return getPaySelector().isNaquhuaChecked();
    }

    @Override
    public void doInterceptAction() {
        getGlobalContext().getLocalFrameFragment().startFrame(MaxLoanFrame.class,
                FrameAnim.ANIM_RIGHT_TO_VISIBLE);
    }
}
