/*
 * Looks for a checked pay type of kind 1 in the validated list and keeps it when it is a
 * BankCardPayTypeInfo; the action then asks the card-bin logic to look that card up.
 * shouldIntercept must run before doInterceptAction, because the action reads the card that the
 * check stored.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;

import java.util.List;

/**
 * Paying with a new bank card first looks up the card's bank (card bin); its answer opens the
 * bank card frame.
 */
public class CardBinInterceptor extends PayInterceptor {

    private PayInfo.BankCardPayTypeInfo mBankCardPayTypeInfo;

    public CardBinInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> validatedPayTypeInfoList) {
        PayInfo.PayTypeInfo payTypeInfo = PaySelector.findCheckedPayType(validatedPayTypeInfoList, 1);
        // Any other type, or no match, clears the field, so a card from an earlier check is never
        // reused.
        mBankCardPayTypeInfo = payTypeInfo instanceof PayInfo.BankCardPayTypeInfo
                ? (PayInfo.BankCardPayTypeInfo) payTypeInfo : null;
        return mBankCardPayTypeInfo != null;
    }

    @Override
    public void doInterceptAction() {
        getLogicManager().mCardBinLogic.requestCardBin(mBankCardPayTypeInfo);
    }
}
