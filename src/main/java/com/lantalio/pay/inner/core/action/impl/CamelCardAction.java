/*
 * collectParam fills a request object from the biz info, the pay info, the selected pay type and
 * the password state. It gets that object from createParam, so a subclass can swap in its own
 * type. actionBackground then adds the real pay amount and sends the request as TTS_BALANCE_PAY to
 * the pay type's payUrl as a blocking request, with the pre-pay result attached.
 * onMsgSearchComplete handles only that key's answer. It turns the answer's bstatus code into a
 * PayState and picks the success page, the result handling, a dialog or the find-password flow.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.data.param.TTSBalancePayParam;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.DateTimeUtils;

/**
 * Paying from the gift (camel) card's amount (type 15), an account payment like the balance's:
 * the pay password goes to the pay type's url, and the answer's business status is the pay state.
 */
public class CamelCardAction extends Action {

    public CamelCardAction(GlobalContext globalContext, ActionParam actionParam) {
        super(globalContext, actionParam);
    }

    @Override
    protected BaseParam collectParam() {
        // The single selected pay type. Only its venderId is read here.
        PayInfo.PayTypeInfo payTypeInfo = mGlobalContext.getPaySelector().getSinglePayTypeInfo();
        TTSBalancePayParam param = createParam();
        param.payToken = mDataSource.getBizInfo().payToken;
        param.orderNo = mDataSource.getBizInfo().qOrderId;
        param.domain = mDataSource.getPayInfo().domain;
        // The current time in the pattern yyyyMMddHHmmss: fourteen digits with no separators.
        param.payDate = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCurrentDateTime(), "yyyyMMddHHmmss");
        param.userId = UCUtils.getInstance().getUserid();
        param.payForm = mActionParam.mPrePayResult.getPrePayData().payForm;
        param.clientVid = GlobalEnv.getInstance().getVid();
        param.orderExtraInfo = mLogicManager.mCommonLogic.getOrderExtraInfoJsonStr();
        param.cashierType = mGlobalContext.getCashierType();
        param.venderId = payTypeInfo.venderId;
        // When a simple password is owned, password carries the cached token and mobilePwdType
        // says which kind it is. Otherwise password carries the cashier bundle's old password and
        // mobilePwdType stays unset. mIsSixPwdPay is written only in the first branch, so
        // otherwise it keeps its earlier value.
        if (mLogicManager.mSimPwdCacheLogic.isUCSimplePwdOwned()) {
            // "2": fingerprint, "1": the six-digit simple password.
            mIsSixPwdPay = !mLogicManager.mSimPwdCacheLogic.isFingerprintPay();
            param.mobilePwdType = mIsSixPwdPay ? "1" : "2";
            param.password = mLogicManager.mSimPwdCacheLogic.getPwdToken();
        } else {
            param.password = mGlobalContext.getCashierBundle().getPwdOld();
        }
        // hbToken and fKey are filled only for a hybrid cashier and stay null otherwise.
        if (mLogicManager.mHybridCashierLogic.isHybridCashier()) {
            param.hbToken = mDataSource.getPayInfo().hbToken;
            param.fKey = mDataSource.getPayInfo().fKey;
        }
        param.qmpExtraInfo = mDataSource.getQmpExtraInfo();
        return param;
    }

    /** The request's form; a pay type that sends more fields gives its own. */
    protected TTSBalancePayParam createParam() {
        return new TTSBalancePayParam();
    }

    @Override
    protected void actionBackground(BaseParam param) {
        PayInfo.PayTypeInfo payTypeInfo = mGlobalContext.getPaySelector().getSinglePayTypeInfo();
        ((TTSBalancePayParam) param).amount = mPayCalculator.getRealPayAmount().toString();
        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.TTS_BALANCE_PAY);
        // ext carries the pre-pay result to onMsgSearchComplete, which puts it in the result
        // bundle as BasePrePayResult.
        networkParam.ext = mActionParam.mPrePayResult;
        networkParam.progressMessage = "正在进行支付...";
        // The address is the selected pay type's payUrl, so two pay types sharing this action can
        // post to different urls.
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, payTypeInfo.payUrl, true);
        Request.startRequest(mTaskCallback, networkParam, RequestFeature.BLOCK);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // The base handling runs for every answer. Only this action's own TTS_BALANCE_PAY answer
        // goes on past the key check.
        super.onMsgSearchComplete(param);
        if (!PayServiceMap.TTS_BALANCE_PAY.equals(param.key)) {
            return;
        }
        TTSPayResult result = (TTSPayResult) param.result;
        PayState payState = PayState.enumValueof(result.bstatus.code);
        // status and statusmsg are copied from bstatus. The bundle, doFindPwdLogic and the alerts
        // then read the same fields they read for pay types whose answer fills status directly.
        result.status = String.valueOf(result.bstatus.code);
        result.statusmsg = result.bstatus.des;
        switch (payState) {
            case SUCCESS:
            case ONPAY:
                Bundle bundle = new Bundle();
                bundle.putString("order_price", mPayCalculator.getOrderPrice().toString());
                bundle.putSerializable("TTSPayResult", result);
                bundle.putSerializable("BasePrePayResult", param.ext);
                // Only a frame cashier with SUCCESS shows the success guide page. ONPAY, or
                // SUCCESS in any other cashier, goes to dealPayResult. The 2 is the same value
                // CommonCardAction passes for a non-guarantee payment.
                if (mGlobalContext.isFrameCashier() && PayState.SUCCESS.equals(payState)) {
                    mLogicManager.mPaySuccessGuideLogic.setTTSPayResult(result);
                    mLogicManager.mPaySuccessGuideLogic.showPaySuccessPage(2, payState.getCode(), bundle,
                            mGlobalContext.getPaySelector().getSinglePayTypeInfo().type);
                } else {
                    dealPayResult(2, payState.getCode(), bundle);
                }
                break;
            case PRICE_CHANGE:
                mGlobalContext.getLocalFragment().showPriceChangeDialog(result);
                break;
            case OLD_PWD_FAILED:
                // A wrong old password hands the server's message to the find-password flow.
                doFindPwdLogic(result.statusmsg);
                break;
            case DUPLICATE_PAY:
                mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity is checked when the button is tapped, because the
                                // cashier may have closed while the dialog was up.
                                if (mGlobalContext.getCashierActivity() != null) {
                                    mGlobalContext.getCashierActivity().exitCashier();
                                }
                            }
                        });
                break;
            default:
                // Every other state, unknown codes included, only shows the server's message and
                // leaves the cashier open.
                mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg);
                break;
        }
    }
}
