/*
 * Builds and sends a combined-payment request, then sends the server's answer to the right screen
 * or helper logic. collectParam fills a CombinePayParam from the order data, the pre-pay data and
 * whichever card pay type is checked. For that card it also writes the phone and verification-code
 * fields into the shared combine-info list before serializing it. actionBackground adds the real
 * pay amount and starts a blocking request whose answer comes back through onMsgSearchComplete.
 * That method turns the returned status into a PayState, adjusts a few states, and handles each
 * one according to the cashier mode and the frame on top.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.content.DialogInterface;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.data.param.CombinePayParam;
import com.lantalio.pay.inner.data.param.core.CombineInfo;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxBankPayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxCombinePayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxCommonCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.BalanceVerifyFrame;
import com.lantalio.pay.inner.minipay.view.frame.BankCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.CommonCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.combine.CombinePayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class CombinePayAction extends Action {

    /**
     * Read once, when the instance is built, so later card-bin changes are not seen here. It
     * relies on mLogicManager being set by the Action constructor, because field initializers run
     * only after super(...) returns. The bank-card branches and the SUCCESS/ONPAY handling read
     * its data.nocardPayItem.
     */
    private final CardBinResult mCardBinResult = mLogicManager.mCardBinLogic.getCurCardBinResult();

    public CombinePayAction(GlobalContext context, ActionParam param) {
        super(context, param);
    }

    @Override
    protected BaseParam collectParam() {
        // The pre-pay result passed in through the action parameters supplies business, payForm
        // and payWrapperId; the order ids and token come from the data source.
        BasePrePayData prePayData = mActionParam.mPrePayResult.getPrePayData();

        CombinePayParam param = new CombinePayParam();

        param.payToken = mDataSource.getBizInfo().payToken;
        param.domain = mDataSource.getPayInfo().domain;
        param.business = prePayData.business;
        param.order = mDataSource.getBizInfo().qOrderId;
        param.venderOrderId = mDataSource.getBizInfo().orderNo;
        param.userId = UCUtils.getInstance().getUserid();
        param.payForm = prePayData.payForm;
        param.payWrapperId = prePayData.payWrapperId;

        // Stays null when neither card pay type is checked, and is then passed as null to
        // getOrderExtraInfoJsonStr.
        String backFillKey = null;
        // The common card is tested first, so if both types were checked only the common-card
        // branch runs.
        if (isCommonCardChecked()) {
            // The cast assumes the entry found under code 3, the same code isCommonCardChecked
            // tests, is a CommonCardPayTypeInfo.
            PayInfo.CommonCardPayTypeInfo cardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) mGlobalContext.getPaySelector()
                .findPayType(3);
            param.cvv2 = cardPayTypeInfo.cCvv2;
            param.expiredDate = cardPayTypeInfo.cValidateDate;
            param.cardHolderName = cardPayTypeInfo.cCardHolderName;
            param.idType = cardPayTypeInfo.cCertType;
            param.cardHolderId = cardPayTypeInfo.cCardHolderId;
            param.phone = cardPayTypeInfo.cPhone;
            param.vcodeBusiType = cardPayTypeInfo.cVcodeBusiType;
            param.telCode = cardPayTypeInfo.cVerifyCode;
            param.areaCode = cardPayTypeInfo.cAreaCode;
            param.credit = cardPayTypeInfo.cCommonPayCredit;
            param.bankId = cardPayTypeInfo.cCommonPayBankId;
            param.pbankId = cardPayTypeInfo.cCommonPayPbinkId;
            param.cardInfo = cardPayTypeInfo.cCommonPayBankCard;
            param.cardIndex = cardPayTypeInfo.cCardIndex;
            param.activeEditFillBackItems = cardPayTypeInfo.activeEditFillBackItems;
            // Sent as the string "true" or "false"; actionBackground compares it with "true" to
            // pick the progress message.
            param.isLargeAmount = String.valueOf(mLogicManager.mLargePayLogic.isLargeAmount);
            // The pay time is recorded only for large amounts, and only at the moment the request
            // is assembled.
            if (mLogicManager.mLargePayLogic.isLargeAmount) {
                mLogicManager.mLargePayLogic.recordPayTime();
            }
            // 取后返信息的backFillKey
            backFillKey = cardPayTypeInfo.cBankCard.backFillKey;

            // Runs after the card fields are set. It may also set mIsSixPwdPay, which is inherited
            // state outside this parameter.
            assignPwd(param);

            // The list belongs to the view collection and its entries are changed in place, so the
            // updated phone and code stay on them after this call.
            List<CombineInfo> combineInfos = mGlobalContext.getViewCollection().getCombineInfos();
            if (!ArrayUtils.isEmpty(combineInfos)) {
                for (CombineInfo combineInfo : combineInfos) {
                    // Only the first entry of type 3 is updated. If none matches, the list is
                    // still serialized unchanged.
                    if (combineInfo.type == 3) {
                        combineInfo.phone = cardPayTypeInfo.cPhone;
                        combineInfo.telCode = cardPayTypeInfo.cVerifyCode;
                        combineInfo.vcodeBusiType = cardPayTypeInfo.cVcodeBusiType;
                        break;
                    }
                }
            }
            // The whole list, including entries for other pay types, goes to the server as one
            // JSON string.
            param.combineInfo = JSON.toJSONString(combineInfos);
        } else if (isBankCardChecked()) {
            // Unlike the common-card branch, bank id, vender id, credit, card index and
            // backFillKey come from the card-bin result, not from the pay-type info.
            PayInfo.BankCardPayTypeInfo cardPayTypeInfo = (PayInfo.BankCardPayTypeInfo) mGlobalContext.getPaySelector().findPayType(1);
            param.bankId = mCardBinResult.data.nocardPayItem.bankId;
            param.cvv2 = cardPayTypeInfo.cCvv2;
            param.expiredDate = cardPayTypeInfo.cExpiredDate;
            param.idType = cardPayTypeInfo.cIdType;
            param.cardHolderId = cardPayTypeInfo.cCardHolderId;
            param.cardHolderName = cardPayTypeInfo.cCardHolderName;
            param.phone = cardPayTypeInfo.cPhone;
            param.vcodeBusiType = cardPayTypeInfo.cVcodeBusiType;
            param.telCode = cardPayTypeInfo.cTelCode;
            param.areaCode = cardPayTypeInfo.cAreaCode;

            assignPwd(param);

            List<CombineInfo> combineInfos = mGlobalContext.getViewCollection().getCombineInfos();
            if (!ArrayUtils.isEmpty(combineInfos)) {
                for (CombineInfo combineInfo : combineInfos) {
                    if (combineInfo.type == 1) {
                        // The bank-card entry of type 1 also receives the vender id from the
                        // card-bin result, which the common-card branch never sets.
                        combineInfo.venderId = mCardBinResult.data.nocardPayItem.venderId;
                        combineInfo.phone = cardPayTypeInfo.cPhone;
                        combineInfo.telCode = cardPayTypeInfo.cTelCode;
                        combineInfo.vcodeBusiType = cardPayTypeInfo.cVcodeBusiType;
                        break;
                    }
                }
            }
            param.combineInfo = JSON.toJSONString(combineInfos);
            // The card number comes from the card-bin logic rather than from the pay-type info.
            param.cardNo = mLogicManager.mCardBinLogic.getCardNo();
            param.bindCard = cardPayTypeInfo.cBindCard;
            param.credit = mCardBinResult.data.nocardPayItem.credit;
            param.cardIndex = mCardBinResult.data.nocardPayItem.cardIndex;
            param.activeEditFillBackItems = cardPayTypeInfo.cActiveEditFillBackItems;
            param.isLargeAmount = String.valueOf(mLogicManager.mLargePayLogic.isLargeAmount);
            if (mLogicManager.mLargePayLogic.isLargeAmount) {
                mLogicManager.mLargePayLogic.recordPayTime();
            }
            // Only the bank-card branch sends this flag. For a common card, onMsgSearchComplete
            // turns RANDOM_REDUCE_INVALID into a plain failure.
            param.supportRandomReduce = String.valueOf(mLogicManager.mBankDiscountLogic.isSupportRandomReduce());
            // 取后返信息的backFillKey
            backFillKey = mCardBinResult.data.nocardPayItem.backFillKey;
        }

        // The backFillKey of the chosen card, or null, goes into the order extra info string.
        String orderExtraInfo = mLogicManager.mCommonLogic.getOrderExtraInfoJsonStr(backFillKey);
        param.orderExtraInfo = orderExtraInfo;
        // For the hybrid cashier the current hbToken and fKey are sent. The HY_REFRESH result
        // branch overwrites both in PayInfo, so the next request carries the new values.
        if (mLogicManager.mHybridCashierLogic.isHybridCashier()) {
            param.hbToken = mDataSource.getPayInfo().hbToken;
            param.fKey = mDataSource.getPayInfo().fKey;
        }
        return param;
    }

    private boolean isCommonCardChecked() {
        return mGlobalContext.getPaySelector().isPayTypeChecked(3);
    }

    private boolean isBankCardChecked() {
        return mGlobalContext.getPaySelector().isPayTypeChecked(1);
    }

    /**
     * Does nothing unless a password is needed. With a cached simple password, fingerprint pay
     * sets type "2" and other cases set type "1" and mark six-digit password pay; either way the
     * cached token is sent. Without one, the old password from the cashier bundle is sent and
     * mobilePwdType is left unset.
     */
    private void assignPwd(CombinePayParam param) {
        if (mLogicManager.mPwdInputLogic.isPwdNeed()) {
            if (mLogicManager.mSimPwdCacheLogic.isUCSimplePwdOwned()) {
                if (mLogicManager.mSimPwdCacheLogic.isFingerprintPay()) {
                    param.mobilePwdType = "2";
                } else {
                    param.mobilePwdType = "1";
                    mIsSixPwdPay = true;
                }
                param.password = mLogicManager.mSimPwdCacheLogic.getPwdToken();
            } else {
                param.password = mGlobalContext.getCashierBundle().getPwdOld();
            }
        }
    }

    @Override
    protected void actionBackground(BaseParam baseParam) {
        CombinePayParam param = (CombinePayParam) baseParam;
        // Set here, not in collectParam, so the amount is the calculator's real pay amount at the
        // moment the request starts.
        param.amount = mGlobalContext.getPayCalculator().getRealPayAmount().toString();
        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.COMBINE_PAY);
        // A null or "false" flag gives the normal message; only "true" shows the large-amount wait
        // message.
        if (!"true".equals(param.isLargeAmount)) {
            networkParam.progressMessage = "正在进行支付...";
        } else {
            networkParam.progressMessage = "支付中，请稍候...";
        }
        // The request goes to the combine-pay URL from the pay-through combine mode, not to a
        // fixed address.
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam,
            mDataSource.getPayThrough().combineMode.combinePayURL, true);
        // The pre-pay result rides along in ext so the success branch can put it in the result
        // bundle as "BasePrePayResult".
        networkParam.ext = mActionParam.mPrePayResult;
        // The answer is delivered through mTaskCallback to onMsgSearchComplete below.
        Request.startRequest(mTaskCallback, networkParam, RequestFeature.BLOCK);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam netParam) {
        // Shared handling in the parent runs first; only the COMBINE_PAY key is handled here, and
        // other keys return after it.
        super.onMsgSearchComplete(netParam);
        if (netParam.key.equals(PayServiceMap.COMBINE_PAY)) {
            // Stays UNKONWN when flag is false, which has no case below and so falls to default.
            // When flag is true, status must be a numeric code or parseInt throws
            // NumberFormatException.
            PayState payState = PayState.UNKONWN;
            Bundle extra = new Bundle();
            TTSPayResult result = (TTSPayResult) netParam.result;
            CombinePayParam param = (CombinePayParam) netParam.param;
            if (result.flag) {
                payState = PayState.enumValueof(Integer.parseInt(result.status));
            }

            // A common card does not handle random reduction, so this state becomes FAILED and is
            // handled by the default branch.
            if (PayState.RANDOM_REDUCE_INVALID.equals(payState) && isCommonCardChecked()) {
                // 常用卡不处理随机立减，直接按失败处理
                payState = PayState.FAILED;
            }

            // Unless the WeChat pay-for-me logic applies to this result, insufficient balance
            // becomes FAILED with a fixed message. Otherwise it reaches the BANK_CARD_LACK_BALANCE
            // case.
            if (PayState.BANK_CARD_LACK_BALANCE.equals(payState)) {
                // 若不是微信代付入口过来的微信代付请求，则直接失败
                if (!mLogicManager.mWechatDaifuLogic.needWechatLogic(result)) {
                    payState = PayState.FAILED;
                    result.statusmsg = "余额不足，支付失败";
                }
            }

            // A balance-verify frame is closed before any handling. The top-frame checks below
            // then see the frame beneath it.
            if (mGlobalContext.isMiniCashier() && mGlobalContext.findTopFrame() instanceof BalanceVerifyFrame) {
                ((BalanceVerifyFrame) mGlobalContext.findTopFrame()).finishImmediate();
            }

            // Logged after the adjustments above, so the logged state is the one that is actually
            // handled.
            LogEngine.getInstance(mGlobalContext).log("pay_combine_result",
                "payState=" + payState + ",,statusmsg==" + result.statusmsg);
            switch (payState) {

                case SUCCESS:
                case ONPAY:
                    // For bank-card pay, the result carries whether the user chose to bind the
                    // card ("Y" means yes) and the bind activities and rule from the card-bin
                    // result.
                    if (isBankCardChecked()) {
                        result.isChecked = "Y".equals(param.bindCard);
                        result.bindCardActivities = mCardBinResult.data.nocardPayItem.bandcardActivities;
                        result.bindCardRule = mCardBinResult.data.nocardPayItem.bandcardRule;
                    }
                    extra.putString("order_price", mPayCalculator.getOrderPrice().toString());
                    extra.putSerializable("TTSPayResult", result);
                    extra.putSerializable("BasePrePayResult", netParam.ext);
                    // Only a SUCCESS in the mini cashier goes to the success guide page, with the
                    // pay type from getUnAccountPayType. ONPAY, and every max-cashier result, go
                    // through dealPayResult.
                    if (mGlobalContext.isMiniCashier() && PayState.SUCCESS.equals(payState)) {
                        mLogicManager.mPaySuccessGuideLogic.setTTSPayResult(result);
                        mLogicManager.mPaySuccessGuideLogic.showPaySuccessPage(2, payState.getCode(), extra,
                            getUnAccountPayType());
                    } else {
                        dealPayResult(2, payState.getCode(), extra);
                    }
                    break;

                case PRICE_CHANGE:
                    // A price change only shows the dialog; no frame is refreshed here.
                    mGlobalContext.getLocalFragment().showPriceChangeDialog(result);
                    break;

                case NOT_BANLANCE_PART:
                case NOT_BANLANCE_UNKNOWN:
                    // Both NOT_BANLANCE states share one dialog and pass their own code, so the
                    // dialog can tell them apart.
                    mLogicManager.mLargePayLogic.showBalanceNotSupportDialog(payState.getCode(), result);
                    break;

                case BANLANCE_PART:
                case BANLANCE_UNKNOWN:
                    // Both BANLANCE states likewise share the unfinished-payment dialog and pass
                    // their code.
                    mLogicManager.mLargePayLogic.showPayNotFinishedDialog(payState.getCode(), result);
                    break;

                case BANK_CARD_REDUCE_INVALID:
                    // The input fields are refreshed from the result before the discount logic
                    // reacts to the invalid reduction.
                    refreshInputFields(result);
                    mLogicManager.mBankDiscountLogic.onBankCardReduceInvalid(result.statusmsg);
                    break;

                case RANDOM_REDUCE_INVALID:
                    refreshInputFields(result);
                    mLogicManager.mBankDiscountLogic.onRandomReduceInvalid(result.statusmsg);
                    break;

                case OLD_PWD_FAILED:
                    // The password recovery flow starts first. Only bank-card frames then refresh
                    // their fields; common-card and combine frames are left as they are.
                    doFindPwdLogic(result.statusmsg);
                    if( mGlobalContext.findTopFrame() instanceof MaxBankPayFrame ){
                        ((MaxBankPayFrame) mGlobalContext.findTopFrame()).refreshInputFieldsOnly(result);
                    }else if( mGlobalContext.findTopFrame() instanceof BankCardPayFrame ){
                        ((BankCardPayFrame) mGlobalContext.findTopFrame()).refreshInputFieldsOnly(result);
                    }
                    break;

                case BANK_CARD_FAILED_TWICE:
                    // 银行卡支付两次失败，添加使用其它付款方式弹出框
                    if (mGlobalContext.isMaxCashier()) {
                        // In the max cashier, a bank frame shows a choose-another-method dialog,
                        // while combine and common-card frames show the message and reload pay
                        // info. Any other top frame gets no response.
                        if (mGlobalContext.findTopFrame() instanceof MaxBankPayFrame) {
                            ((MaxBankPayFrame) mGlobalContext.findTopFrame()).showUseOtherPayMethodDialog(result);
                        }
                        else if( mGlobalContext.findTopFrame() instanceof MaxCombinePayFrame ||
                                mGlobalContext.findTopFrame() instanceof MaxCommonCardPayFrame) {
                            mLogicManager.mRefreshPayInfoLogic.displayMessageAndRequestGetPayInfo(result);
                        }
                    } else if (mGlobalContext.isMiniCashier()) {
                        if (mGlobalContext.findTopFrame() instanceof BankCardPayFrame) {
                            ((BankCardPayFrame) mGlobalContext.findTopFrame()).showUseOtherPayMethodDialog(result);
                        }
                        else if( mGlobalContext.findTopFrame() instanceof CombinePayHomeFrame ||
                                mGlobalContext.findTopFrame() instanceof CommonCardPayFrame) {
                            // In the mini cashier, the reload is followed, on click, by a return
                            // to the combine home frame.
                            mLogicManager.mRefreshPayInfoLogic.displayMessageAndRequestGetPayInfo(result,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mGlobalContext.getFrameGroup().backToFrame(CombinePayHomeFrame.class);
                                    }
                                });
                        }
                    }
                    break;

                    case ACCOUNT_BALANCE_AMOUNT_LACK:
                        // Handled only in the mini cashier. In the max cashier this state produces
                        // no response.
                        if (mGlobalContext.isMiniCashier()) {
                            mLogicManager.mRefreshPayInfoLogic.displayMessageAndRequestGetPayInfo(result, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    backToMiniHomeFrameFromCombinePayFrame();
                                }
                            });
                        }
                        break;
                case HY_REFRESH:
                    // The new tokens are stored first, then the nested code chooses a price-change
                    // or error refresh. Any other nested code only stores the tokens; a null
                    // refreshCashier does nothing.
                    if (result.refreshCashier != null) {
                        mDataSource.getPayInfo().hbToken = result.refreshCashier.hbToken;
                        mDataSource.getPayInfo().fKey = result.refreshCashier.fKey;
                        PayState state = PayState.enumValueof(Integer.parseInt(result.refreshCashier.code));
                        if (PayState.HY_REFRESH_BY_PRICE_CHANGE.equals(state)) {
                            mLogicManager.mHybridCashierLogic.refreshCashierByPriceChange(netParam,
                                result.refreshCashier);
                        } else if (PayState.HY_REFRESH_BY_ERROR.equals(state)) {
                            mLogicManager.mHybridCashierLogic.refreshCashierByError(netParam, result.refreshCashier);
                        }
                    }
                    break;
                case HY_NO_REFRESH:
                    // The alert appears only when the server sent no refresh data.
                    if (result.refreshCashier == null) {
                        mGlobalContext.getLocalFragment().qShowAlertMessage(
                            mContext.getString(R.string.pub_pay_notice), result.statusmsg);
                    }
                    break;
                case DUPLICATE_PAY:
                    mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity may already be gone by the time the dialog is
                                // clicked, so exit is attempted only if it still exists.
                                if (mGlobalContext.getCashierActivity() != null) {
                                    mGlobalContext.getCashierActivity().exitCashier();
                                }
                            }
                        });
                    break;

                case NOT_SUPPORT_PAY_TYPE:  // 不支持的支付方式，点击后回到首页
                    // Unlike most states, this one does not check the cashier mode: it always
                    // reloads pay info and, on click, returns to the mini home.
                    mLogicManager.mRefreshPayInfoLogic.displayMessageAndRequestGetPayInfo(result, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            backToMiniHomeFrameFromCombinePayFrame();
                        }
                    });
                    break;

                case BANK_CARD_LACK_BALANCE:    // 余额不足，做微信代付
                    // Reached only when needWechatLogic accepted the result above; otherwise the
                    // state was already changed to FAILED.
                    mLogicManager.mWechatDaifuLogic.doWechatLogic(result);
                    break;
                default:
                    // Covers FAILED and every state without its own case. Combine and common-card
                    // frames reload pay info, while bank frames only refresh their inputs; any
                    // other top frame gets no response.
                    if (mGlobalContext.isMaxCashier()) {
                        if( mGlobalContext.findTopFrame() instanceof MaxCombinePayFrame ||
                                mGlobalContext.findTopFrame() instanceof MaxCommonCardPayFrame) {
                            mLogicManager.mRefreshPayInfoLogic.displayMessageAndRequestGetPayInfo(result);
                        }
                        else if( mGlobalContext.findTopFrame() instanceof MaxBankPayFrame ){
                            ((MaxBankPayFrame) mGlobalContext.findTopFrame()).refreshInputFields(result);
                        }
                    } else if (mGlobalContext.isMiniCashier()) {
                        if( mGlobalContext.findTopFrame() instanceof CombinePayHomeFrame ||
                                mGlobalContext.findTopFrame() instanceof CommonCardPayFrame) {
                            mLogicManager.mRefreshPayInfoLogic.displayMessageAndRequestGetPayInfo(result,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mGlobalContext.getFrameGroup().backToFrame(CombinePayHomeFrame.class);
                                    }
                                });
                        }
                        else if( mGlobalContext.findTopFrame() instanceof BankCardPayFrame ){
                            ((BankCardPayFrame) mGlobalContext.findTopFrame()).refreshInputFields(result);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 从组合支付主页回到mini首页，并重置支付方式的选中状态
     */
    private void backToMiniHomeFrameFromCombinePayFrame() {
        // The order matters: check states are cleared and the default type selected before
        // navigating, so the home frame shows the default choice.
        mGlobalContext.getPaySelector().clearPayCheckState();
        mGlobalContext.selectDefaultPayTypeForMini();
        mGlobalContext.getFrameGroup().backToMiniHomeFrame();
    }

    /**
     * min,max都可用
     */
    private void refreshInputFields(TTSPayResult result) {

        // Common-card frames refresh from result.refreshPayinfo, while bank frames receive the
        // whole result. Any other top frame, such as a combine home frame, is left untouched.
        if (mGlobalContext.isMaxCashier()) {
            BaseFrame topFragment = mGlobalContext.findTopFrame();
            if (topFragment instanceof MaxCommonCardPayFrame) {
                ((MaxCommonCardPayFrame) topFragment).refreshFields(result.refreshPayinfo);
            } else if (topFragment instanceof MaxBankPayFrame) {
                ((MaxBankPayFrame) topFragment).refreshInputFieldsOnly(result);
            }
        } else if (mGlobalContext.isMiniCashier()) {
            BaseFrame topFragment = mGlobalContext.findTopFrame();

            if (topFragment instanceof CommonCardPayFrame) {
                ((CommonCardPayFrame) topFragment).refreshFields(result.refreshPayinfo);
            } else if (topFragment instanceof BankCardPayFrame) {
                ((BankCardPayFrame) topFragment).refreshInputFieldsOnly(result);
            }
        }
    }

    /**
     * 组合支付，使用哪个支付方式的UnAccount支付
     */
    private int getUnAccountPayType() {
        // Returns 3 when the common card is checked and 1 otherwise, even when the bank card is
        // not checked either.
        if (isCommonCardChecked()) {
            return 3;
        } else {
            return 1;
        }
    }
}
