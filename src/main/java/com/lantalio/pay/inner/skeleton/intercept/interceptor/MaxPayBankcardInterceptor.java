/*
 * Intercepts when the selector's static lookup finds any checked pay type of kind 1 in the
 * validated list, and answers by opening MaxAddBankCardFrame in the local frame fragment. Unlike
 * CardBinInterceptor, it keeps no state between the two calls and does not check the class of the
 * type it found.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxAddBankCardFrame;
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;

import java.util.List;

/**
 * On the max cashier, paying with a new bank card first opens the frame where its number is
 * typed.
 */
public class MaxPayBankcardInterceptor extends PayInterceptor {

    public MaxPayBankcardInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> validatedPayTypeInfoList) {
        // Only the presence of a match matters; the matched pay type itself is discarded.
        return PaySelector.findCheckedPayType(validatedPayTypeInfoList, 1) != null;
    }

    @Override
    public void doInterceptAction() {
        getGlobalContext().getLocalFrameFragment().startFrame(MaxAddBankCardFrame.class,
                FrameAnim.ANIM_RIGHT_TO_VISIBLE);
    }
}
