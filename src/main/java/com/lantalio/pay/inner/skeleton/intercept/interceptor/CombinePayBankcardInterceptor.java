/*
 * Intercepts whenever a checked pay type with code 1 is in the validated list, and opens the
 * add-bank-card frame in its place.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.minipay.MiniPayFragment;
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.minipay.view.frame.combine.AddBankCardFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;

import java.util.List;

public class CombinePayBankcardInterceptor extends PayInterceptor {

    private PayInfo.PayTypeInfo mPayTypeInfo;

    public CombinePayBankcardInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> validatedPayTypeInfoList) {
        mPayTypeInfo = PaySelector.findCheckedPayType(validatedPayTypeInfoList, 1);

        return mPayTypeInfo != null;
    }

    /**
     * Casts the local fragment to MiniPayFragment, so this only works in the mini cashier, where
     * the queue registers it for CombinePayHomeFrame; the frame slides in from the right.
     */
    @Override
    public void doInterceptAction() {
        ((MiniPayFragment) this.getGlobalContext().getLocalFragment()).startFrame(AddBankCardFrame.class, FrameAnim.ANIM_RIGHT_TO_VISIBLE);
    }
}
