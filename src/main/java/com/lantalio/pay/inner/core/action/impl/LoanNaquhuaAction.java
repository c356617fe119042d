package com.lantalio.pay.inner.core.action.impl;

import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.data.param.TTSBalancePayParam;
import com.lantalio.pay.inner.data.param.TTSLoanPayParam;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * Paying with the loan (16, or 17 to guarantee), an account payment like the gift card's (same
 * request and answers), with the chosen instalment and, for an SMS-checked loan, the phone and
 * its code.
 */
public class LoanNaquhuaAction extends CamelCardAction {

    public LoanNaquhuaAction(GlobalContext globalContext, ActionParam actionParam) {
        super(globalContext, actionParam);
    }

    @Override
    protected TTSBalancePayParam createParam() {
        return new TTSLoanPayParam();
    }

    @Override
    protected BaseParam collectParam() {
        TTSLoanPayParam param = (TTSLoanPayParam) super.collectParam();
        PayInfo.LoanPayTypeInfo loan = (PayInfo.LoanPayTypeInfo) mGlobalContext.getPaySelector().getSinglePayTypeInfo();
        if (mLogicManager.mHytiveLoanLogic.isHytiveLoan()) {
            param.instalmentInfo = mLogicManager.mHytiveLoanLogic.getNaquhuaDataJson();
        } else if (loan.cInstalmentSchItemConvert != null) {
            param.instalmentInfo = loan.cInstalmentSchItemConvert.dataInfo;
        }
        param.phone = loan.cPhone;
        param.authCode = loan.cVerifyCode;
        param.vcodeBusiType = loan.cVcodeBusiType;
        return param;
    }
}
