/*
 * Blocks combined payment with a card flagged as foreign: it intercepts when the checked code-3
 * entry has a bank card whose isForeignCard is "true", and then only shows a fixed alert.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;

import java.util.List;

public class CombineVisaInterceptor extends PayInterceptor {

    public CombineVisaInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> validatedPayTypeInfoList) {
        PayInfo.PayTypeInfo payTypeInfo = PaySelector.findCheckedPayType(validatedPayTypeInfoList, 3);
        if (payTypeInfo != null) {
            PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
            // Comparing from the literal makes a null flag count as false; any value other than
            // exactly "true", such as "TRUE", does not intercept.
            if ((commonCardPayTypeInfo.cBankCard != null) && "true".equals(commonCardPayTypeInfo.cBankCard.isForeignCard)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void doInterceptAction() {
        this.getGlobalContext().getLocalFragment().qShowAlertMessage("提示", "该卡不支持组合支付，请更换其他银行卡");
    }
}
