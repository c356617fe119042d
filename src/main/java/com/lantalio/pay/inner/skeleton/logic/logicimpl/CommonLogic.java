/*
 * Holds cashier steps shared by several pay logics. It builds the order-extra-info JSON sent with
 * card-bin and prepay requests, and assembles and sends the prepay check for the chosen pay type.
 * It also drops a loan pay type that cannot cover the amount, and passes pay-complete and
 * prepay-finish codes to registered listeners. startValidateBeforePay stops the countdown before
 * the prepay request, and both notify methods resume it when the code is not a success. The two
 * listener lists last for the cashier's lifetime and are emptied in onCashierDestroy.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.param.OrderExtraInfo;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.minipay.view.frame.PayProgressFrame;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.logic.logicdata.CardDiscountInfo;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.outer.model.BeforePayNecessaryInfo;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;

/**
 * 收银台通用方法类，去除一些重复的业务处理。
 */
public class CommonLogic extends BaseLogic {
    /**
     * Listeners are kept in registration order with no duplicates by equals, and are notified in
     * that order.
     */
    private final ArrayList<PayCompleteListener> payCompleteListenerLists = new ArrayList<PayCompleteListener>();
    private final ArrayList<PrePayFinishListener> prePayFinishListenerLists = new ArrayList<PrePayFinishListener>();

    /**
     * 收银台销毁时移除这两类监听器
     */
    @Override
    public void onCashierDestroy() {
        if (!ArrayUtils.isEmpty(prePayFinishListenerLists)) {
            prePayFinishListenerLists.clear();
        }

        if (!ArrayUtils.isEmpty(payCompleteListenerLists)) {
            payCompleteListenerLists.clear();
        }

        // The lists are cleared before the base class runs its own teardown.
        super.onCashierDestroy();
    }

    @Override
    public void onCashierCreate() {

    }

    /**
     * Serializes with no back-fill key, so the JSON's bankCardBackFillKey is null.
     */
    public String getOrderExtraInfoJsonStr() {
        return buildOrderExtraInfoJson(null);
    }

    public String getOrderExtraInfoJsonStr(String bankCardBackFillKey) {
        return buildOrderExtraInfoJson(bankCardBackFillKey);
    }

    /**
     * Each block fills an optional part of OrderExtraInfo; fastjson skips null fields by default,
     * so parts left unset do not appear in the JSON.
     */
    private String buildOrderExtraInfoJson(String bankCardBackFillKey) {
        OrderExtraInfo orderExtraInfo = new OrderExtraInfo();
        //market
        if (getGlobalContext().getCashierBundle().isPriceChanged()) {
            OrderExtraInfo.MarketExtInfo marketExtInfo = new OrderExtraInfo.MarketExtInfo();
            marketExtInfo.useOriginalPrice = "true";
            orderExtraInfo.marketExtInfo = marketExtInfo;
        }

        OrderExtraInfo.BusiOrderInfo busiOrderInfo = new OrderExtraInfo.BusiOrderInfo();
        // orderAmount is the full order or guarantee price, while orderPayAmount below is the
        // amount actually paid.
        if (getGlobalContext().isGuaranteeCashier()) {
            busiOrderInfo.orderAmount = getGlobalContext().getPayCalculator().getGuaranteePrice().toString();
        } else {
            busiOrderInfo.orderAmount = getGlobalContext().getPayCalculator().getOrderPrice().toString();
        }
        orderExtraInfo.busiOrderInfo = busiOrderInfo;
        // orderPayAmount subtracts the Naquhua amount only when Naquhua is checked and the loan is
        // active, for example real pay 500 minus 200 gives 300.
        if (getPaySelector().isNaquhuaChecked() && getLogicManager().mHytiveLoanLogic.isHytiveLoan()) {
            PayDecimal naquhuaActualAmount = getLogicManager().mHytiveLoanLogic.getCalculateResult();
            orderExtraInfo.orderPayAmount = getGlobalContext().getPayCalculator().getRealPayAmount()
                    .subtract(naquhuaActualAmount).toString();
        } else {
            orderExtraInfo.orderPayAmount = getGlobalContext().getPayCalculator().getRealPayAmount().toString();
        }
        // When the coin deduction worked, this replaces the value set above with the real pay
        // amount plus the deduction, for example 480 plus 20 gives 500, and no Naquhua amount is
        // subtracted.
        if (getLogicManager().mCtripCoinPayLogic.hasDeductWorked()) {
            PayDecimal ctripCoinActualDeduct = getLogicManager().mCtripCoinPayLogic.getDeductAmount();
            orderExtraInfo.orderPayAmount = getGlobalContext().getPayCalculator().getRealPayAmount()
                    .add(ctripCoinActualDeduct).toString();
        }

        final LjPayModeInfo.LjSupportedPayMode ljSupportedPayMode = getLogicManager().mNaquhuaReduceLogic
                .getLoanReduceSupportedPayMode();
        CardDiscountInfo cardDiscountInfo = getLogicManager().mBankDiscountLogic.getCardDiscountInfo();
        // marketingInfo is created when either reduce exists, so it can hold an empty list if only
        // a bank discount with an empty or zero amount is present.
        if (ljSupportedPayMode != null || cardDiscountInfo != null) {
            OrderExtraInfo.MarketingInfo marketingInfo = new OrderExtraInfo.MarketingInfo();
            marketingInfo.routeReduceInfoList = new ArrayList<>();
            if (ljSupportedPayMode != null) {
                OrderExtraInfo.ReduceInfo ljReduceInfo = new OrderExtraInfo.ReduceInfo();
                // supportedVenders must be non-empty; only the first vendor's amount is used, and
                // this route always sends reduce type "3".
                ljReduceInfo.reduceAmount = ljSupportedPayMode.supportedVenders.get(0).ljAmount;
                ljReduceInfo.activityNoId = ljSupportedPayMode.cActivityNo;
                ljReduceInfo.reduceType = "3";
                marketingInfo.routeReduceInfoList.add(ljReduceInfo);
            }
            if (cardDiscountInfo != null) {
                OrderExtraInfo.ReduceInfo bankCardReduceInfo = new OrderExtraInfo.ReduceInfo();
                bankCardReduceInfo.reduceAmount = BusinessUtils.formatDouble2String(cardDiscountInfo.mCalDiscountAmount);
                bankCardReduceInfo.activityNoId = cardDiscountInfo.mActivityNo;
                bankCardReduceInfo.reduceType = getLogicManager().mBankDiscountLogic.getReduceType();

                // A bank reduce whose formatted amount is empty or exactly "0" is left out of the
                // list.
                if (!TextUtils.isEmpty(bankCardReduceInfo.reduceAmount) && !"0".equals(bankCardReduceInfo.reduceAmount)) {
                    marketingInfo.routeReduceInfoList.add(bankCardReduceInfo);
                }
            }
            orderExtraInfo.marketingInfo = marketingInfo;
        }
        orderExtraInfo.bankCardBackFillKey = bankCardBackFillKey;
        return JSON.toJSONString(orderExtraInfo);
    }

    /**
     * 开始预支付逻辑
     *
     * @param payScene 支付类型
     */
    public void startValidateBeforePay(int payScene) {
        // The progress frame is closed and the countdown stopped first; notifyPrePayFinish and
        // notifyPayComplete resume the countdown on failure.
        getGlobalContext().finishProgressFrame();
        getLogicManager().mCountDownLogic.stopNotify();
        BeforePayNecessaryInfo beforePayNecessaryInfo = new BeforePayNecessaryInfo();

        beforePayNecessaryInfo.clientPayType = payScene;

        if (getGlobalContext().getCashierBundle().isPriceChanged()) {
            beforePayNecessaryInfo.changePrice = "1";
        }
        // This is the same extra-info JSON, with no back-fill key, that the card-bin request
        // sends.
        beforePayNecessaryInfo.orderExtraInfo = getOrderExtraInfoJsonStr();

        // The pay type for payScene must exist because it is dereferenced; its payType and
        // venderId are defaults that the card helpers below overwrite.
        PayInfo.PayTypeInfo payTypeInfo = getPaySelector().findPayType(payScene);
        beforePayNecessaryInfo.payType = payTypeInfo.payType;
        beforePayNecessaryInfo.venderId = payTypeInfo.venderId;

        // Bank cards take their fields from the card-bin result, saved cards take them from the
        // bound card, and wallet-style types only set pluginPayType; any other type leaves
        // pluginPayType unset.
        if (payTypeInfo instanceof PayInfo.BankCardPayTypeInfo) {
            beforePayNecessaryInfo = getBeforePayNecessaryInfoByBankCard(beforePayNecessaryInfo, payTypeInfo);
        } else if (payTypeInfo instanceof PayInfo.CommonCardPayTypeInfo) {
            beforePayNecessaryInfo = getBeforePayNecessaryInfoByCommonCard(beforePayNecessaryInfo, payTypeInfo);
        } else if (payTypeInfo instanceof PayInfo.PayPalPayTypeInfo) {
            beforePayNecessaryInfo.pluginPayType = "pluginwap";
        } else if (payTypeInfo instanceof PayInfo.AlipayPayTypeInfo || payTypeInfo instanceof PayInfo.AuthAlipayPayTypeInfo) {
            //处理支付宝
            beforePayNecessaryInfo.extra = ((PayInfo.AlipayPayTypeInfo) payTypeInfo).extra;
            beforePayNecessaryInfo.pluginPayType = "pluginapp";
        } else if (payTypeInfo instanceof PayInfo.WeiXinPayTypeInfo
                || payTypeInfo instanceof PayInfo.UnpaycfpPayTypeInfo
                //处理Android支付
                || payTypeInfo instanceof PayInfo.AndroidpayPayTypeInfo) {
            beforePayNecessaryInfo.pluginPayType = "pluginapp";
        }

        // The progress frame opens only in a frame cashier when verifySimPwd returns true.
        if (getGlobalContext().isFrameCashier() && getLogicManager().mPwdInputLogic.verifySimPwd()) {
            getLocalFrameFragment().startFrame(PayProgressFrame.class);
        }

        if (!getLogicManager().mHybridCashierLogic.isHybridCashier()) {
            LogEngine.getInstance(getGlobalContext()).log("PrePay_Check_Begin", beforePayNecessaryInfo);
        }
        // The prepay outcome comes back through the task callback, not as a return value.
        getGlobalContext().getPayController().beforePayRequest(getTaskCallback(), beforePayNecessaryInfo);
    }

    /**
     * The saved card index fills both userPayThrough.cardNo and bankCardIndex, and payType,
     * venderId and bankId come from the bound card rather than the pay type entry.
     */
    public BeforePayNecessaryInfo getBeforePayNecessaryInfoByCommonCard(BeforePayNecessaryInfo beforePayNecessaryInfo, PayInfo.PayTypeInfo payTypeInfo) {
        beforePayNecessaryInfo.userPayThrough = new BeforePayNecessaryInfo.UserPayThrough();
        PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
        beforePayNecessaryInfo.userPayThrough.cardNo = commonCardPayTypeInfo.cCardIndex;
        beforePayNecessaryInfo.userPayThrough.idType = commonCardPayTypeInfo.cCertType;
        beforePayNecessaryInfo.userPayThrough.cardHolderId = commonCardPayTypeInfo.cCardHolderId;
        beforePayNecessaryInfo.bankCardIndex = commonCardPayTypeInfo.cCardIndex;
        beforePayNecessaryInfo.bankCardMobile = commonCardPayTypeInfo.cPhone;
        PayInfo.BankCard bankCard = commonCardPayTypeInfo.cBankCard;
        beforePayNecessaryInfo.payType = bankCard.payType;
        beforePayNecessaryInfo.venderId = bankCard.venderId;
        beforePayNecessaryInfo.bankId = bankCard.bankId;
        return beforePayNecessaryInfo;
    }

    /**
     * Needs current card-bin data with a no-card pay item; pay routing fields come from that item,
     * while holder identity and phone come from the entered pay type.
     */
    public BeforePayNecessaryInfo getBeforePayNecessaryInfoByBankCard(BeforePayNecessaryInfo beforePayNecessaryInfo, PayInfo.PayTypeInfo payTypeInfo) {
        CardBinResult.CardBinData cardBinData = getLogicManager().mCardBinLogic.getCurCardBinData();
        PayInfo.BankCardPayTypeInfo bankCardPayTypeInfo = (PayInfo.BankCardPayTypeInfo) payTypeInfo;
        beforePayNecessaryInfo.payType = cardBinData.nocardPayItem.payType;
        beforePayNecessaryInfo.venderId = cardBinData.nocardPayItem.venderId;
        beforePayNecessaryInfo.bankId = cardBinData.nocardPayItem.bankId;
        beforePayNecessaryInfo.userPayThrough = new BeforePayNecessaryInfo.UserPayThrough();
        beforePayNecessaryInfo.userPayThrough.cardNo = cardBinData.nocardPayItem.cardIndex;
        beforePayNecessaryInfo.userPayThrough.idType = bankCardPayTypeInfo.cIdType;
        beforePayNecessaryInfo.userPayThrough.cardHolderId = bankCardPayTypeInfo.cCardHolderId;
        beforePayNecessaryInfo.bankCardIndex = cardBinData.nocardPayItem.cardIndex;
        beforePayNecessaryInfo.bankCardMobile = bankCardPayTypeInfo.cPhone;
        return beforePayNecessaryInfo;
    }

    /**
     * Pay type 16 is cast to a loan pay type. It is removed when its loanAmount is below
     * remainPayAmount, for example 300 against 500. The removed entry is returned and null
     * otherwise.
     */
    public PayInfo.PayTypeInfo removeLoanIfNotEnoughToPay(double remainPayAmount) {
        PayInfo.PayTypeInfo tempPayType = getPaySelector().findPayType(16);
        if (null != tempPayType) {
            PayInfo.LoanPayTypeInfo tempLoanPayTypeInfo = (PayInfo.LoanPayTypeInfo) tempPayType;
            // A loan flagged "prepost" is never removed, whatever its amount.
            if (!TextUtils.equals("prepost", tempLoanPayTypeInfo.appointFlag)) {
                if (tempLoanPayTypeInfo.loanAmount < remainPayAmount) {
                    getDataSource().getPayTypeList().remove(tempPayType);
                    return tempPayType;
                }
            }
        }
        return null;
    }

    public interface PayCompleteListener {
        public void onPayCompleted(int code);
    }

    public interface PrePayFinishListener {
        public void onPrePayFinish(int code);
    }

    /**
     * Registering a listener twice has no effect.
     */
    public void registerPayCompleteListener(PayCompleteListener listener) {
        if (payCompleteListenerLists.contains(listener) == false) {
            payCompleteListenerLists.add(listener);
        }
    }

    public void unRegisterPayCompleteListener(PayCompleteListener listener) {
        if (payCompleteListenerLists.contains(listener)) {
            payCompleteListenerLists.remove(listener);
        }
    }

    /**
     * Any code other than SUCCESS resumes the countdown; every registered listener then receives
     * the code.
     */
    public void notifyPayComplete(int code) {
        if (code != PayState.SUCCESS.getCode()) {
            getLogicManager().mCountDownLogic.resumeNotify();
        }
        if (!ArrayUtils.isEmpty(payCompleteListenerLists)) {
            for (PayCompleteListener listener : payCompleteListenerLists) {
                listener.onPayCompleted(code);
            }
        }
    }

    public void registerPrePayFinishListener(PrePayFinishListener listener) {
        if (prePayFinishListenerLists.contains(listener) == false) {
            prePayFinishListenerLists.add(listener);
        }
    }

    public void unRegisterPrePayFinishListener(PrePayFinishListener listener) {
        if (prePayFinishListenerLists.contains(listener)) {
            prePayFinishListenerLists.remove(listener);
        }
    }

    /**
     * Here 0 counts as success; any other code resumes the countdown before listeners are called.
     */
    public void notifyPrePayFinish(int code) {
        if (code != 0) {
            getLogicManager().mCountDownLogic.resumeNotify();
        }
        if (!ArrayUtils.isEmpty(prePayFinishListenerLists)) {
            for (PrePayFinishListener listener : prePayFinishListenerLists) {
                listener.onPrePayFinish(code);
            }
        }
    }
}
