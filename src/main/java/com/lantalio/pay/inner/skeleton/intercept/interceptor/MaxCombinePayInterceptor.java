package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxCombinePayFrame;
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;

import java.util.List;

/**
 * On the max cashier, a combined payment (two pay ways checked) first opens the combine frame.
 */
public class MaxCombinePayInterceptor extends PayInterceptor {

    /** The selector's state when two pay ways share the amount. */
    private static final int CHECKED_STATE_COMBINE = 2;

    public MaxCombinePayInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> validatedPayTypeInfoList) {
        return getPaySelector().getCheckedState() == CHECKED_STATE_COMBINE;
    }

    @Override
    public void doInterceptAction() {
        getGlobalContext().getLocalFrameFragment().startFrame(MaxCombinePayFrame.class,
                FrameAnim.ANIM_RIGHT_TO_VISIBLE);
    }
}
