/*
 * Stops the pay click when the checked code-3 card has discount info that no longer matches, and
 * asks mBankDiscountLogic for a reduced amount instead. shouldIntercept saves the pay type and
 * discount info that doInterceptAction then reads.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;
import com.lantalio.pay.inner.skeleton.logic.logicdata.CardDiscountInfo;

import java.util.List;

public class CommonCardDiscountInterceptor extends PayInterceptor {

    private PayInfo.PayTypeInfo mPayTypeInfo;
    private CardDiscountInfo mCardDiscountInfo;

    public CommonCardDiscountInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> validatedPayTypeInfoList) {
        // With no common-card discount info at all, this returns before any lookup.
        if (!getLogicManager().mBankDiscountLogic.containCommonCardDiscountInfo()) {
            return false;
        }

        mPayTypeInfo = PaySelector.findCheckedPayType(validatedPayTypeInfoList, 3);
        if (mPayTypeInfo != null) {
            PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) mPayTypeInfo;
            // Discount info is looked up by the card's cPbankId; a missing entry means no
            // interception.
            mCardDiscountInfo = getLogicManager().mBankDiscountLogic.getCardDiscountInfo(commonCardPayTypeInfo.cPbankId);
            if (mCardDiscountInfo != null && !mCardDiscountInfo.mDiscountMatch) {
                // 折扣金额信息不匹配时走拦截
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the undiscounted amount formatted by BusinessUtils along with the activity number;
     * mCardDiscountInfo is non-null here only because shouldIntercept returned true on this
     * instance.
     */
    @Override
    public void doInterceptAction() {
        // 拦截操作
        getLogicManager().mBankDiscountLogic.requestCommonCardReduceAmount((PayInfo.CommonCardPayTypeInfo) mPayTypeInfo, BusinessUtils.formatDouble2String(mCardDiscountInfo.mNoDiscountAmount), mCardDiscountInfo.mActivityNo, null);
    }
}
