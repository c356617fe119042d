/*
 * Sends the user to a common-card form when the checked code-3 card reports need fields. The
 * decision is isNeedFieldValid on the card's payNeedItems, and the action opens the frame that
 * matches the current cashier.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import android.os.Bundle;

import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxCommonCardPayFrame;
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.minipay.view.frame.CommonCardPayFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;

import java.util.List;

public class CommonCardNeedFieldInterceptor extends PayInterceptor {

    private PayInfo.PayTypeInfo mPayTypeInfo;

    public CommonCardNeedFieldInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> validatedPayTypeInfoList) {
        mPayTypeInfo = PaySelector.findCheckedPayType(validatedPayTypeInfoList, 3);
        if (mPayTypeInfo != null) {
            PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) mPayTypeInfo;
            // A missing bank card or missing payNeedItems means no interception.
            if (commonCardPayTypeInfo.cBankCard != null) {
                if (commonCardPayTypeInfo.cBankCard.payNeedItems != null) {
                    return commonCardPayTypeInfo.cBankCard.payNeedItems.isNeedFieldValid();
                }
            }
        }

        return false;
    }

    @Override
    public void doInterceptAction() {
        // 拦截操作
        Bundle bundle = new Bundle();
        FrameFragmentAct frameFragmentAct = getGlobalContext().getLocalFrameFragment();
        // The frame group's common frame info goes to the new frame under the key CommonCardInfo.
        bundle.putString("CommonCardInfo", frameFragmentAct.getFrameGroup().getCommonFrameInfo());
        // The mini cashier uses CommonCardPayFrame, sliding it up only while combine pay is
        // working and otherwise using startFrame's default; the max cashier always slides
        // MaxCommonCardPayFrame up. If neither flag is set, no frame starts and the bundle is
        // dropped.
        if (getGlobalContext().isMiniCashier()) {
            if (getGlobalContext().isMiniCombinePayWorking()) {
                frameFragmentAct.startFrame(CommonCardPayFrame.class, bundle, FrameAnim.ANIM_UP_TO_VISIBLE);
            } else {
                frameFragmentAct.startFrame(CommonCardPayFrame.class, bundle);
            }
        } else if (getGlobalContext().isMaxCashier()) {
            frameFragmentAct.startFrame(MaxCommonCardPayFrame.class, bundle, FrameAnim.ANIM_UP_TO_VISIBLE);
        }
    }
}
