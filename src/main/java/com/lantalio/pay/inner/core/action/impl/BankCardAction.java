/*
 * Builds and submits the bank-card payment or guarantee request for the cashier, then routes the
 * server's answer to the screen or logic that handles it. The constructor takes the current
 * card-bin result, and later steps read it. collectParam gathers order, card-holder and card-bin
 * fields into a TTSPayParam. actionBackground adds the amount and starts a blocking request for
 * pay type 1 (pay) or 6 (guarantee). onMsgSearchComplete picks the pay or guarantee branch by
 * request key, maps the numeric status to a state and dispatches on it. Every handled response
 * ends by recording the card number and final state in the NFC logic.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.data.param.TTSPayParam;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxBankPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.BankCardPayFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.GuaranteeState;
import com.lantalio.pay.outer.utils.PayState;

/**
 * Action for paying or guaranteeing with a bank card entered in the cashier.
 */
public class BankCardAction extends Action {

    /**
     * Card-bin lookup result taken once at construction and never refreshed, so the request and
     * response handling both use the card-bin data that was current when the action was created.
     * It supplies the vendor, bank and card index, the back-fill key, the pay URL and the
     * bind-card activity data.
     */
    private final CardBinResult mCardBinResult;

    public BankCardAction(GlobalContext globalCtx, ActionParam param) {
        super(globalCtx, param);
        // Reads the card-bin logic's current result at this moment, so a new card-bin lookup after
        // construction does not reach this action.
        mCardBinResult = mLogicManager.mCardBinLogic.getCurCardBinResult();
    }

    /**
     * Copies order identity from the data source and pre-pay data, and card-holder input from the
     * selected bank-card pay type, into a new TTSPayParam. Optional groups (Visa, hybrid, large
     * amount, transfer flag, card-bin item) are added only when their condition holds. The amount
     * is not set here; actionBackground sets it.
     */
    @Override
    protected BaseParam collectParam() {
        // Throws ClassCastException if the selected pay type info is not a BankCardPayTypeInfo;
        // see getBankCardPayTypeInfo.
        PayInfo.BankCardPayTypeInfo bankCardPayTypeInfo = getBankCardPayTypeInfo();
        BasePrePayData mBasePrePayData = mActionParam.mPrePayResult.getPrePayData();

        TTSPayParam param = new TTSPayParam();
        param.payToken = mDataSource.getBizInfo().payToken;
        param.domain = mDataSource.getPayInfo().domain;
        param.business = mBasePrePayData.business;
        param.order = mDataSource.getBizInfo().qOrderId;
        param.venderOrderId = mDataSource.getBizInfo().orderNo;
        param.cvv2 = bankCardPayTypeInfo.cCvv2;
        param.expiredDate = bankCardPayTypeInfo.cExpiredDate;
        param.idType = bankCardPayTypeInfo.cIdType;
        param.cardHolderId = bankCardPayTypeInfo.cCardHolderId;
        param.cardHolderName = bankCardPayTypeInfo.cCardHolderName;
        param.phone = bankCardPayTypeInfo.cPhone;
        param.vcodeBusiType = bankCardPayTypeInfo.cVcodeBusiType;
        param.telCode = bankCardPayTypeInfo.cTelCode;
        param.areaCode = bankCardPayTypeInfo.cAreaCode;
        param.payForm = mBasePrePayData.payForm;
        param.payWrapperId = mBasePrePayData.payWrapperId;
        // The card number comes from the card-bin logic, not from the pay type info that holds the
        // other input fields.
        param.cardNo = mLogicManager.mCardBinLogic.getCardNo();
        param.bindCard = bankCardPayTypeInfo.cBindCard;
        param.activeEditFillBackItems = bankCardPayTypeInfo.cActiveEditFillBackItems;
        // Sent as the text "true" or "false".
        param.supportRandomReduce = String.valueOf(mLogicManager.mBankDiscountLogic.isSupportRandomReduce());
        // Name, email, billing address, service fee and exchange amount are only sent for Visa
        // card payments.
        if(mGlobalContext.getLogicManager().mVisaCardLogic.isVisaCardPay()){
            param.firstName = bankCardPayTypeInfo.cFirstName;
            param.middleName = bankCardPayTypeInfo.cMiddleName;
            param.lastName = bankCardPayTypeInfo.cLastName;
            param.email = bankCardPayTypeInfo.cEmail;
            // The address is sent as the Visa logic's JSON form, and only when the user filled in
            // a billing address.
            if(!TextUtils.isEmpty(bankCardPayTypeInfo.cBillingAddr)){
                param.billingAddress = mGlobalContext.getLogicManager().mVisaCardLogic.getBillingAddrJson();
            }
            param.userFee = mGlobalContext.getLogicManager().mVisaCardLogic.getServiceFee();
            param.exchangeAmount = mGlobalContext.getLogicManager().mVisaCardLogic.getExchangeAmount();
        }
        param.userId = UCUtils.getInstance().getUserid();
        param.cashierType = mGlobalContext.getCashierType();
        // Hybrid cashier requests carry the current hbToken and fKey. The HY_REFRESH branch of the
        // response handler replaces both in the data source.
        if(mLogicManager.mHybridCashierLogic.isHybridCashier()){
            param.hbToken = mDataSource.getPayInfo().hbToken;
            param.fKey = mDataSource.getPayInfo().fKey;
        }
        // 同时设置大额支付标志
        if (mGlobalContext.getPaySelector().isPayTypeChecked(1)) {
            // Set only when pay type 1 is checked; otherwise isLargeAmount stays unset, and
            // actionBackground then shows the normal progress text.
            param.isLargeAmount = String.valueOf(mLogicManager.mLargePayLogic.isLargeAmount);
            if (mLogicManager.mLargePayLogic.isLargeAmount) {
                // 记录支付时间
                mLogicManager.mLargePayLogic.recordPayTime();
            }
        }
        // transferQbao stays unset unless pay type 6 is checked and the transfer info is valid.
        // When set, it mirrors the cashier bundle's check flag, and each choice is logged under
        // its own event name.
        if (mGlobalContext.getPaySelector().isPayTypeChecked(6)
                && mGlobalContext.getPaySelector().checkTransferQbaoInfoValid()) {
            if (mGlobalContext.getCashierBundle().getQuYouBaoCheckFlag()) {
                param.transferQbao = "true";
                LogEngine.log(mGlobalContext.getContext(), "BankCardAction", "BankCard_TransferQbao_Checked");
            } else {
                param.transferQbao = "false";
                LogEngine.log(mGlobalContext.getContext(), "BankCardAction", "BankCard_TransferQbao_UnChecked");
            }
        }
        param.qmpExtraInfo = mDataSource.getQmpExtraInfo();
        // Without a card-bin item, the vendor, bank and card fields are left unset and the param
        // is returned as it is.
        if (mCardBinResult == null || mCardBinResult.data == null || mCardBinResult.data.nocardPayItem == null) {
            return param;
        }

        param.venderId = mCardBinResult.data.nocardPayItem.venderId;
        param.payType = mCardBinResult.data.nocardPayItem.payType;
        param.bankId = mCardBinResult.data.nocardPayItem.bankId;
        param.cardIndex = mCardBinResult.data.nocardPayItem.cardIndex;
        param.credit = mCardBinResult.data.nocardPayItem.credit;
        param.isAppSupportBind = mCardBinResult.data.nocardPayItem.isAppSupportBind;

        return param;
    }

    /**
     * Returns the selected single pay type cast to the bank-card form. The cast fails if another
     * kind of pay type is selected.
     */
    public PayInfo.BankCardPayTypeInfo getBankCardPayTypeInfo() {
        PayInfo.BankCardPayTypeInfo bankCardPayTypeInfo = (PayInfo.BankCardPayTypeInfo) mGlobalContext.getPaySelector().getSinglePayTypeInfo();
        return bankCardPayTypeInfo;
    }

    /**
     * Runs off the UI thread. Type 1 sends a pay request and type 6 sends a guarantee request. Any
     * other type returns before a request is built, so nothing is sent and no response arrives.
     */
    @Override
    protected void actionBackground(BaseParam param) {
        // Safe only because collectParam always returns a TTSPayParam.
        TTSPayParam stParam = (TTSPayParam) param;
        NetworkParam mNetworkParam = null;

        // The branch depends on the selected pay type's type code, not on the isPayTypeChecked
        // flags used in collectParam.
        PayInfo.PayTypeInfo mPayTypeInfo = mGlobalContext.getPaySelector().getSinglePayTypeInfo();
        // Pay flow: attach order extra info keyed by the card-bin back-fill key, then set the
        // amount.
        if (mPayTypeInfo.type == 1) {
            stParam.orderExtraInfo = mLogicManager.mCommonLogic.getOrderExtraInfoJsonStr(mCardBinResult.data.nocardPayItem.backFillKey);

            // Default amount is the calculator's real pay amount. For Visa it is replaced by the
            // Visa logic's amount with fee, so the Visa value wins.
            stParam.amount = mGlobalContext.getPayCalculator().getRealPayAmount().toString();
            if(mGlobalContext.getLogicManager().mVisaCardLogic.isVisaCardPay()){
                stParam.amount = mGlobalContext.getLogicManager().mVisaCardLogic.getPayAmountWithFee();
            }
            mNetworkParam = Request.getRequest(stParam, PayServiceMap.TTS_PAY);
            // Compares with the string form written in collectParam. An unset flag (null) gets the
            // normal progress text.
            if(!"true".equals(stParam.isLargeAmount)) {
                mNetworkParam.progressMessage = "正在进行支付...";
            } else {
                mNetworkParam.progressMessage = "支付中，请稍候...";
            }
        } else if (mPayTypeInfo.type == 6) {
            // Guarantee flow uses the guarantee price rather than the real pay amount, again
            // replaced by the fee-inclusive Visa amount for Visa cards.
            stParam.amount = mGlobalContext.getPayCalculator().getGuaranteePrice().toString();
            if(mGlobalContext.getLogicManager().mVisaCardLogic.isVisaCardPay()){
                stParam.amount = mGlobalContext.getLogicManager().mVisaCardLogic.getPayAmountWithFee();
            }
            mNetworkParam = Request.getRequest(stParam, PayServiceMap.TTS_GUARANTEE);
            mNetworkParam.progressMessage = "正在进行担保...";
        }

        // Reached as null only when the type is neither 1 nor 6.
        if (mNetworkParam == null) {
            return;
        }

        // The data builder is given the card-bin item's HTTPS pay URL, with the third argument set
        // to true.
        mNetworkParam.dataBuilder = PayDataBuilder.createDataBuilder(mNetworkParam, mCardBinResult.data.nocardPayItem.appHttpsPayURL, true);
        // Carries the pre-pay result through the request so the response handler can put it in the
        // result bundle as BasePrePayResult.
        mNetworkParam.ext = mActionParam.mPrePayResult;

        // BLOCK request; the response comes back through mTaskCallback to onMsgSearchComplete.
        Request.startRequest(mTaskCallback, mNetworkParam, RequestFeature.BLOCK);
    }

    /**
     * Calls the base handler first, then handles only TTS_PAY and TTS_GUARANTEE responses and
     * ignores other keys.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);

        if (param.key.equals(PayServiceMap.TTS_PAY)) {
            // Stays UNKONWN when the server flag is false, and then falls through to the default
            // branch.
            PayState mPayState = PayState.UNKONWN;
            TTSPayResult result = (TTSPayResult) param.result;
            final TTSPayParam stParam = (TTSPayParam) param.param;
            // The status string is parsed as an integer; a non-numeric status makes parseInt throw
            // NumberFormatException.
            if (result.flag) {
                mPayState = PayState.enumValueof(Integer.parseInt(result.status));
            }

            // 余额不足且不走微信代付时按支付失败处理
            if (PayState.BANK_CARD_LACK_BALANCE.equals(mPayState) && !mLogicManager.mWechatDaifuLogic.needWechatLogic(result)) {
                // Example: status maps to BANK_CARD_LACK_BALANCE and the WeChat logic says no
                // proxy payment is needed, so the state becomes FAILED with this message. That
                // goes to the default branch, so BANK_CARD_LACK_BALANCE below is reached only when
                // WeChat handling applies.
                mPayState = PayState.FAILED;
                result.statusmsg = "余额不足，支付失败";
            }

            // Filled only in the success cases and passed to the success page or result handler.
            Bundle mBundle = new Bundle();
            switch (mPayState) {
                // Success and in-progress both mark bind-card as checked when the submitted
                // bindCard was "Y", copy bind-card activities and rules from the card-bin item,
                // and pack the order price, result and pre-pay result.
                case SUCCESS:
                case ONPAY:
                    result.isChecked = "Y".equals(stParam.bindCard);
                    result.bindCardActivities = mCardBinResult.data.nocardPayItem.bandcardActivities;
                    result.bindCardRule = mCardBinResult.data.nocardPayItem.bandcardRule;
                    mBundle.putString("order_price", BusinessUtils.getBigDecimalStr(mPayCalculator.getOrderPrice().doubleValue()));
                    mBundle.putSerializable("TTSPayResult", result);
                    mBundle.putSerializable("BasePrePayResult", param.ext);
                    // Only a frame cashier with a final SUCCESS shows the success guide page,
                    // after giving it the card index for bind-card completion and the result.
                    // ONPAY, or any other cashier kind, goes to the pay controller.
                    if (mGlobalContext.isFrameCashier() && PayState.SUCCESS.equals(mPayState)) {
                        mLogicManager.mPaySuccessGuideLogic.setCardIndex(mCardBinResult.data.nocardPayItem.cardIndex);// 添加完成绑卡需要的参数
                        mLogicManager.mPaySuccessGuideLogic.setTTSPayResult(result);
                        mLogicManager.mPaySuccessGuideLogic.showPaySuccessPage(2, mPayState.getCode(), mBundle, mGlobalContext.getPaySelector().getSinglePayTypeInfo().type);
                    } else {
                        // Code 2 marks a pay result here; the guarantee branch passes 3.
                        mGlobalContext.getPayController().dealPayResult(2, mPayState.getCode(), mBundle);
                    }
                    break;
                // Both states for a card that does not support the balance path open the large-pay
                // logic's not-supported dialog with the state code.
                case NOT_BANLANCE_PART:
                case NOT_BANLANCE_UNKNOWN:
                    mLogicManager.mLargePayLogic.showBalanceNotSupportDialog(mPayState.getCode(), result);
                    break;
                // Partial or unknown completion opens the large-pay logic's not-finished dialog.
                case BANLANCE_PART:
                case BANLANCE_UNKNOWN:
                    mLogicManager.mLargePayLogic.showPayNotFinishedDialog(mPayState.getCode(), result);
                    break;
                // Price change is shown by the local fragment, which gets the full result.
                case PRICE_CHANGE:
                    mGlobalContext.getLocalFragment().showPriceChangeDialog(result);
                    break;
                // Both discount-invalid states refresh only the input fields of the top bank frame
                // and then let the discount logic react with the server message.
                case BANK_CARD_REDUCE_INVALID:
                    refreshInputFields(result);
                    mLogicManager.mBankDiscountLogic.onBankCardReduceInvalid(result.statusmsg);
                    break;
                case RANDOM_REDUCE_INVALID:
                    refreshInputFields(result);
                    mLogicManager.mBankDiscountLogic.onRandomReduceInvalid(result.statusmsg);
                    break;
                // After a second card failure, the top frame offers another pay method. Nothing is
                // shown if the top frame is not the bank-card frame for the current cashier kind.
                case BANK_CARD_FAILED_TWICE:
                    if (mGlobalContext.isMiniCashier()) {
                        BaseFrame topFrame = mGlobalContext.findTopFrame();
                        if (topFrame instanceof BankCardPayFrame) {
                            ((BankCardPayFrame) topFrame).showUseOtherPayMethodDialog(result);
                        }
                    } else if (mGlobalContext.isMaxCashier()) {
                        BaseFrame topFrame = mGlobalContext.findTopFrame();
                        if (topFrame instanceof MaxBankPayFrame) {
                            ((MaxBankPayFrame) topFrame).showUseOtherPayMethodDialog(result);
                        }
                    }
                    break;
                // Hybrid refresh: new tokens are stored first so the next request uses them, then
                // the refresh code picks a price-change or error refresh. Other codes only update
                // the tokens.
                case HY_REFRESH:
                    // Without refresh data nothing happens for this state.
                    if (result.refreshCashier != null) {
                        // 更新 hbToken, fKey
                        mDataSource.getPayInfo().hbToken = result.refreshCashier.hbToken;
                        mDataSource.getPayInfo().fKey = result.refreshCashier.fKey;
                        // 动态字段刷新收银台
                        PayState hyRefreshPayState = PayState.enumValueof(Integer.parseInt(result.refreshCashier.code));
                        if (PayState.HY_REFRESH_BY_PRICE_CHANGE.equals(hyRefreshPayState)) {
                            // 价格变化刷新收银台
                            mLogicManager.mHybridCashierLogic.refreshCashierByPriceChange(param, result.refreshCashier);
                        } else if (PayState.HY_REFRESH_BY_ERROR.equals(hyRefreshPayState)) {
                            // 接入方返回错误刷新收银台
                            mLogicManager.mHybridCashierLogic.refreshCashierByError(param, result.refreshCashier);
                        }
                    }
                    break;
                // The alert is shown only when no refresh data came back.
                case HY_NO_REFRESH:
                    if (result.refreshCashier == null) {
                        // 正常错误提示
                        mGlobalContext.getLocalFragment().qShowAlertMessage(mContext.getString(R.string.pub_pay_notice), result.statusmsg);
                    }
                    break;
                /**
                 * 重复支付
                 */
                case DUPLICATE_PAY:
                    // Duplicate payment: the alert's button leaves the cashier, if a cashier
                    // activity is still present.
                    mGlobalContext.getLocalFragment().qShowAlertMessage(
                            R.string.pub_pay_notice, result.statusmsg, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 退出收银台
                                    if (mGlobalContext.getCashierActivity() != null) {
                                        mGlobalContext.getCashierActivity().exitCashier();
                                    }
                                }
                            });
                    break;
                /**
                 * 银行卡余额不足
                 */
                case BANK_CARD_LACK_BALANCE:
                    // Reached only when the WeChat logic asked for its own handling; see the remap
                    // above.
                    mLogicManager.mWechatDaifuLogic.doWechatLogic(result);
                    break;
                // Covers FAILED, UNKONWN and any unlisted state. A retry alert is shown only when
                // the refresh data's new price equals the amount just sent, then the top bank
                // frame's input fields are refreshed.
                default:
                    // Compares strings exactly, so "10.0" and "10.00" count as different.
                    if (result.refreshCashier != null && stParam.amount.equals(result.refreshCashier.newPrice)) {
                        mGlobalContext.getLocalFragment().qShowAlertMessage(mGlobalContext.getLocalFragment().getString(R.string.pub_pay_notice), "支付失败,请重新支付");
                    }

                    // Uses the frame's full refreshInputFields, while the discount cases use
                    // refreshInputFieldsOnly.
                    if (mGlobalContext.isMiniCashier()) {
                        BaseFrame topFrame = mGlobalContext.findTopFrame();
                        if (topFrame instanceof BankCardPayFrame) {
                            ((BankCardPayFrame) topFrame).refreshInputFields(result);
                        }
                    } else if (mGlobalContext.isMaxCashier()) {
                        BaseFrame topFrame = mGlobalContext.findTopFrame();
                        if (topFrame instanceof MaxBankPayFrame) {
                            ((MaxBankPayFrame) topFrame).refreshInputFields(result);
                        }
                    }
                    break;
            }

            // Runs after every pay state, including those that only open dialogs.
            mGlobalContext.getLogicManager().mNfcLogic.collectPayResultData(stParam.cardNo, mPayState);
        } else if (param.key.equals(PayServiceMap.TTS_GUARANTEE)) {
            // Guarantee handling mirrors the pay branch with GuaranteeState codes, but has no
            // balance, discount or retry cases.
            GuaranteeState mGuaranteeState = GuaranteeState.UNKONWN;
            TTSPayResult result = (TTSPayResult) param.result;
            final TTSPayParam stParam = (TTSPayParam) param.param;
            // As above, a false flag leaves the state UNKONWN, which ends in the empty default
            // branch.
            if (result.flag) {
                mGuaranteeState = GuaranteeState.enumValueof(Integer.parseInt(result.status));
            }
            Bundle mBundle = new Bundle();
            // Only listed states act; all other guarantee states fall to the default branch, which
            // does nothing.
            switch (mGuaranteeState) {
                case GUARANTEE_SUCCESS:
                case GUARANTEE_ONPAY:
                    result.isChecked = "Y".equals(stParam.bindCard);
                    result.bindCardActivities = mCardBinResult.data.nocardPayItem.bandcardActivities;
                    result.bindCardRule = mCardBinResult.data.nocardPayItem.bandcardRule;
                    mBundle.putString("order_price", BusinessUtils.getBigDecimalStr(mPayCalculator.getOrderPrice().doubleValue()));
                    mBundle.putSerializable("TTSPayResult", result);
                    mBundle.putSerializable("BasePrePayResult", param.ext);
                    // Here the success page is shown for GUARANTEE_SUCCESS in a frame cashier.
                    // ONPAY and non-frame cashiers use the inherited dealPayResult with code 3.
                    if (mGlobalContext.isFrameCashier() && !GuaranteeState.GUARANTEE_ONPAY.equals(mGuaranteeState)) {
                        mGlobalContext.getLogicManager().mPaySuccessGuideLogic.setTTSPayResult(result);
                        mGlobalContext.getLogicManager().mPaySuccessGuideLogic.showPaySuccessPage(3, mGuaranteeState.getCode(), mBundle, mGlobalContext.getPaySelector().getSinglePayTypeInfo().type);
                    } else {
                        // Inherited dealPayResult, not the pay controller's method called in the
                        // pay branch.
                        dealPayResult(3, mGuaranteeState.getCode(), mBundle);
                    }
                    break;
                // Same token update and refresh choice as the pay branch, with the code parsed as
                // a GuaranteeState.
                case HY_REFRESH:
                    if (result.refreshCashier != null) {
                        // 更新 hbToken, fKey
                        mDataSource.getPayInfo().hbToken = result.refreshCashier.hbToken;
                        mDataSource.getPayInfo().fKey = result.refreshCashier.fKey;
                        // 动态字段刷新收银台
                        GuaranteeState hyRefreshGuaranteeState = GuaranteeState.enumValueof(Integer.parseInt(result.refreshCashier.code));
                        if (GuaranteeState.HY_REFRESH_BY_PRICE_CHANGE.equals(hyRefreshGuaranteeState)) {
                            // 价格变化刷新收银台
                            mLogicManager.mHybridCashierLogic.refreshCashierByPriceChange(param, result.refreshCashier);
                        } else if (GuaranteeState.HY_REFRESH_BY_ERROR.equals(hyRefreshGuaranteeState)) {
                            // 接入方返回错误刷新收银台
                            mLogicManager.mHybridCashierLogic.refreshCashierByError(param, result.refreshCashier);
                        }
                    }
                    break;
                case HY_NO_REFRESH:
                    if (result.refreshCashier == null) {
                        // 正常错误提示
                        mGlobalContext.getLocalFragment().qShowAlertMessage(mContext.getString(R.string.pub_pay_notice), result.statusmsg);
                    }
                    break;
                /**
                 * 担保重复支付
                 */
                case DUPLICATE_GUARANTEE:
                    // Duplicate guarantee: as with duplicate pay, the alert's button exits the
                    // cashier when an activity exists.
                    mGlobalContext.getLocalFragment().qShowAlertMessage(
                            R.string.pub_pay_notice, result.statusmsg, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 退出收银台
                                    if (mGlobalContext.getCashierActivity() != null) {
                                        mGlobalContext.getCashierActivity().exitCashier();
                                    }
                                }
                            });
                    break;
                // No UI action for other guarantee states; only the NFC record below runs.
                default:
                    break;
            }

            // Records the card number and guarantee state for every guarantee response that
            // reaches here.
            mGlobalContext.getLogicManager().mNfcLogic.collectPayResultData(stParam.cardNo, mGuaranteeState);
        }
    }

    /**
     * Asks the top frame to refresh only its input fields, choosing the frame class by cashier
     * kind. For other cashier kinds, or a different top frame, nothing is refreshed.
     */
    private void refreshInputFields(TTSPayResult result) {
        if(this.mGlobalContext.isMiniCashier()) {
            BaseFrame topFrame = this.mGlobalContext.findTopFrame();
            if(topFrame instanceof BankCardPayFrame) {
                ((BankCardPayFrame)topFrame).refreshInputFieldsOnly(result);
            }
        } else if(this.mGlobalContext.isMaxCashier()) {
            BaseFrame topFrame = this.mGlobalContext.findTopFrame();
            if(topFrame instanceof MaxBankPayFrame) {
                ((MaxBankPayFrame)topFrame).refreshInputFieldsOnly(result);
            }
        }

    }
}
