/*
 * collectParam builds a TTSPayParam from the biz info, the pre-pay data and the c-prefixed fields
 * the user filled into the selected card's pay type info. actionBackground picks a guarantee or a
 * payment from isGuaranteeCashier and sets the amount to match. It sends the request, blocking, to
 * the card's payUrl. onMsgSearchComplete takes only TTS_GUARANTEE or TTS_PAY answers. It turns
 * result.status into a number, checks success and in-progress against GuaranteeState or PayState
 * by key, and then picks the success page, the result handling, a dialog, the find-password flow
 * or a hybrid cashier refresh.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.data.param.TTSPayParam;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.GuaranteeState;
import com.lantalio.pay.outer.utils.PayState;

/**
 * Paying with a card the user has bound (type 3), or guaranteeing with it (type 7): the card's
 * index and the fields the user filled in go to the pay type's url.
 */
public class CommonCardAction extends Action {

    public CommonCardAction(GlobalContext globalContext, ActionParam actionParam) {
        super(globalContext, actionParam);
    }

    /**
     * The selected pay type must be a CommonCardPayTypeInfo, or this cast throws
     * ClassCastException.
     */
    private PayInfo.CommonCardPayTypeInfo getCommonCardPayTypeInfo() {
        return (PayInfo.CommonCardPayTypeInfo) mGlobalContext.getPaySelector().getSinglePayTypeInfo();
    }

    @Override
    protected BaseParam collectParam() {
        PayInfo.CommonCardPayTypeInfo card = getCommonCardPayTypeInfo();
        // mPrePayResult must be present: its pre-pay data gives business, payForm and
        // payWrapperId.
        BasePrePayData prePayData = mActionParam.mPrePayResult.getPrePayData();

        TTSPayParam param = new TTSPayParam();
        param.payToken = mDataSource.getBizInfo().payToken;
        param.domain = mDataSource.getPayInfo().domain;
        param.business = prePayData.business;
        // Two different ids: order is the biz info's qOrderId and venderOrderId is its orderNo.
        param.order = mDataSource.getBizInfo().qOrderId;
        param.venderOrderId = mDataSource.getBizInfo().orderNo;
        param.payForm = prePayData.payForm;
        param.payWrapperId = prePayData.payWrapperId;
        param.userId = UCUtils.getInstance().getUserid();
        param.cashierType = mGlobalContext.getCashierType();
        param.venderId = card.venderId;
        param.payType = card.payType;
        param.cardIndex = card.cCardIndex;
        param.cvv2 = card.cCvv2;
        param.expiredDate = card.cValidateDate;
        param.cardHolderName = card.cCardHolderName;
        param.idType = card.cCertType;
        param.cardHolderId = card.cCardHolderId;
        param.phone = card.cPhone;
        param.vcodeBusiType = card.cVcodeBusiType;
        param.telCode = card.cVerifyCode;
        param.areaCode = card.cAreaCode;
        param.activeEditFillBackItems = card.activeEditFillBackItems;
        // bankId and credit are sent only when the card has bank details. The backFillKey passed
        // to orderExtraInfo below is null in the same case.
        if (card.cBankCard != null) {
            param.bankId = card.cBankCard.bankId;
            param.credit = card.cBankCard.credit;
        }
        // Password fields are filled only when the password input logic asks for one. Otherwise
        // password and mobilePwdType stay null. CamelCardAction, by contrast, always sends a
        // password.
        if (mLogicManager.mPwdInputLogic.isPwdNeed()) {
            if (mLogicManager.mSimPwdCacheLogic.isUCSimplePwdOwned()) {
                // "2": fingerprint, "1": the six-digit simple password.
                mIsSixPwdPay = !mLogicManager.mSimPwdCacheLogic.isFingerprintPay();
                param.mobilePwdType = mIsSixPwdPay ? "1" : "2";
                param.password = mLogicManager.mSimPwdCacheLogic.getPwdToken();
            } else {
                param.password = mGlobalContext.getCashierBundle().getPwdOld();
            }
        }
        param.orderExtraInfo = mLogicManager.mCommonLogic.getOrderExtraInfoJsonStr(
                card.cBankCard == null ? null : card.cBankCard.backFillKey);
        if (mLogicManager.mHybridCashierLogic.isHybridCashier()) {
            param.hbToken = mDataSource.getPayInfo().hbToken;
            param.fKey = mDataSource.getPayInfo().fKey;
        }
        param.qmpExtraInfo = mDataSource.getQmpExtraInfo();
        return param;
    }

    @Override
    protected void actionBackground(BaseParam param) {
        TTSPayParam payParam = (TTSPayParam) param;
        PayInfo.CommonCardPayTypeInfo card = getCommonCardPayTypeInfo();
        NetworkParam networkParam;
        // The key chosen here is what onMsgSearchComplete reads to judge the answer. TTS_GUARANTEE
        // gets the guarantee price and GuaranteeState codes; TTS_PAY gets the real pay amount and
        // PayState codes.
        if (isGuaranteeCashier()) {
            payParam.amount = mPayCalculator.getGuaranteePrice().toString();
            networkParam = Request.getRequest(payParam, PayServiceMap.TTS_GUARANTEE);
            networkParam.progressMessage = "正在进行担保...";
        } else {
            payParam.amount = mPayCalculator.getRealPayAmount().toString();
            networkParam = Request.getRequest(payParam, PayServiceMap.TTS_PAY);
            networkParam.progressMessage = "正在进行支付...";
        }
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, card.payUrl, true);
        networkParam.ext = mActionParam.mPrePayResult;
        Request.startRequest(mTaskCallback, networkParam, RequestFeature.BLOCK);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        boolean guarantee = PayServiceMap.TTS_GUARANTEE.equals(param.key);
        if (!guarantee && !PayServiceMap.TTS_PAY.equals(param.key)) {
            return;
        }
        TTSPayResult result = (TTSPayResult) param.result;
        // A false flag gives PayState.UNKONWN's code whatever status holds. A true flag needs
        // status to be an integer string, or parseInt throws.
        int code = result.flag ? Integer.parseInt(result.status) : PayState.UNKONWN.getCode();
        // Only success and in-progress switch between GuaranteeState and PayState. The later
        // branches compare against PayState codes even for a guarantee answer.
        boolean success = guarantee ? code == GuaranteeState.GUARANTEE_SUCCESS.getCode() : code == PayState.SUCCESS.getCode();
        boolean onPay = guarantee ? code == GuaranteeState.GUARANTEE_ONPAY.getCode() : code == PayState.ONPAY.getCode();
        // 3 marks a guarantee and 2 a payment for the success page and dealPayResult.
        int payType = guarantee ? 3 : 2;
        if (success || onPay) {
            Bundle bundle = new Bundle();
            bundle.putString("order_price", mPayCalculator.getOrderPrice().toString());
            bundle.putSerializable("TTSPayResult", result);
            bundle.putSerializable("BasePrePayResult", param.ext);
            // Only a success in a frame cashier shows the success guide page. In-progress, or
            // success in any other cashier, goes to dealPayResult.
            if (mGlobalContext.isFrameCashier() && success) {
                mLogicManager.mPaySuccessGuideLogic.setTTSPayResult(result);
                mLogicManager.mPaySuccessGuideLogic.showPaySuccessPage(payType, code, bundle,
                        mGlobalContext.getPaySelector().getSinglePayTypeInfo().type);
            } else {
                dealPayResult(payType, code, bundle);
            }
        } else if (code == PayState.PRICE_CHANGE.getCode()) {
            mGlobalContext.getLocalFragment().showPriceChangeDialog(result);
        } else if (code == PayState.OLD_PWD_FAILED.getCode()) {
            doFindPwdLogic(result.statusmsg);
        } else if (code == PayState.DUPLICATE_PAY.getCode()) {
            mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mGlobalContext.getCashierActivity() != null) {
                                mGlobalContext.getCashierActivity().exitCashier();
                            }
                        }
                    });
        } else if ((code == PayState.HY_REFRESH.getCode()) && result.refreshCashier != null) {
            mDataSource.getPayInfo().hbToken = result.refreshCashier.hbToken;
            mDataSource.getPayInfo().fKey = result.refreshCashier.fKey;
            // refreshCashier.code must parse as an integer, or this throws NumberFormatException.
            PayState refresh = PayState.enumValueof(Integer.parseInt(result.refreshCashier.code));
            if (PayState.HY_REFRESH_BY_PRICE_CHANGE.equals(refresh)) {
                mLogicManager.mHybridCashierLogic.refreshCashierByPriceChange(param, result.refreshCashier);
            } else if (PayState.HY_REFRESH_BY_ERROR.equals(refresh)) {
                mLogicManager.mHybridCashierLogic.refreshCashierByError(param, result.refreshCashier);
            }
        } else {
            mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg);
        }
    }
}
