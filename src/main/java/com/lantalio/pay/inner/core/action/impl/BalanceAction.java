/*
 * Pays from the wallet balance. collectParam builds a TTSBalancePayParam from biz info, pay info,
 * the user session and the selected balance pay type. actionBackground casts its param to that
 * type, adds the real pay amount and sends it to the TTS_BALANCE_PAY service. onMsgSearchComplete
 * maps the returned status code to a PayState and reacts. The selected pay type is read from the
 * pay selector in all three methods, so the selection must not change between collecting, sending
 * and handling the response. The pre-pay result rides along as networkParam.ext and is read back
 * in the response handler.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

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
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.DateTimeUtils;

/**
 * 钱包余额账户支付Action
 *
 */
public class BalanceAction extends Action {

    public BalanceAction(GlobalContext globalContext, ActionParam actionParam) {
        super(globalContext, actionParam);
    }

    @Override
    protected BaseParam collectParam() {
        // The selection is cast to the balance type, so any other selected pay type throws
        // ClassCastException here.
        AccountBalancePayTypeInfo payTypeInfo = (AccountBalancePayTypeInfo) mGlobalContext.getPaySelector().getSinglePayTypeInfo();

        TTSBalancePayParam param = new TTSBalancePayParam();
        param.payToken = mDataSource.getBizInfo().payToken;
        param.orderNo = mDataSource.getBizInfo().qOrderId;
        param.domain = mDataSource.getPayInfo().domain;
        // payDate is the device's current time as a 14-digit yyyyMMddHHmmss string.
        param.payDate = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCurrentDateTime(), "yyyyMMddHHmmss");
        param.userId = UCUtils.getInstance().getUserid();
        // This line requires mActionParam.mPrePayResult and its pre-pay data to be non-null.
        param.payForm = mActionParam.mPrePayResult.getPrePayData().payForm;
        param.clientVid = GlobalEnv.getInstance().getVid();
        param.orderExtraInfo = mLogicManager.mCommonLogic.getOrderExtraInfoJsonStr();
        param.cashierType = mGlobalContext.getCashierType();

        // 检查是否开通uc简单密码
        if (mLogicManager.mSimPwdCacheLogic.isUCSimplePwdOwned()) {
            // 检查是否使用指纹支付
            if (mLogicManager.mSimPwdCacheLogic.isFingerprintPay()) {
                // 指纹支付
                param.mobilePwdType = "2";
            } else {
                // 6位密码支付
                param.mobilePwdType = "1";
                // mIsSixPwdPay is inherited from Action and is set only on the six-digit password
                // path.
                mIsSixPwdPay = true;
            }
            // With a UC simple password, the cached token is sent for both fingerprint and
            // six-digit modes; otherwise the old password held in the cashier bundle is sent.
            param.password = mLogicManager.mSimPwdCacheLogic.getPwdToken();
        } else {
            param.password = mGlobalContext.getCashierBundle().getPwdOld();
        }

        // The selected pay type is stored on the pre-pay data so the response handler can add it
        // to the result bundle on success.
        if (mActionParam.mPrePayResult != null && mActionParam.mPrePayResult.getPrePayData() != null) {
            mActionParam.mPrePayResult.getPrePayData().payTypeInfo = payTypeInfo;
        }

        // Hybrid cashier requests carry the vendor id and the current hbToken and fKey; a
        // HY_REFRESH response replaces the stored token and key.
        if (mLogicManager.mHybridCashierLogic.isHybridCashier()) {
            param.venderId = payTypeInfo.venderId;
            param.hbToken = mDataSource.getPayInfo().hbToken;
            param.fKey = mDataSource.getPayInfo().fKey;
        }

        param.qmpExtraInfo = mDataSource.getQmpExtraInfo();

        // When SMS verification is needed, these values override the mobilePwdType set above. For
        // example, a fingerprint user's "2" becomes payTypeInfo.pwdActiveType.
        if (mLogicManager.mBalanceVerifyLogic.needSmsVerify(payTypeInfo)) {
            param.mobilePwdType = payTypeInfo.pwdActiveType;
            param.vcodeBusiType = payTypeInfo.cVcodeBusiType;
            param.phone = payTypeInfo.cPhone;
            param.telCode = payTypeInfo.cTelCode;
        }

        return param;
    }

    @Override
    protected void actionBackground(final BaseParam param) {
        AccountBalancePayTypeInfo payTypeInfo = (AccountBalancePayTypeInfo) mGlobalContext.getPaySelector().getSinglePayTypeInfo();

        TTSBalancePayParam p = (TTSBalancePayParam) param;
        // The amount is filled in here, not in collectParam, so it is the calculator's real pay
        // amount when the request is built.
        p.amount = mGlobalContext.getPayCalculator().getRealPayAmount().toString();

        // 构造请求数据
        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.TTS_BALANCE_PAY);
        // The request cannot be cancelled, and ext carries the pre-pay result so it returns as
        // param.ext in onMsgSearchComplete.
        networkParam.cancelAble = false;
        networkParam.ext = mActionParam.mPrePayResult;
        networkParam.progressMessage = "正在进行支付...";
        // The request is sent to the selected pay type's payUrl.
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, payTypeInfo.payUrl, true);

        // Only the frame cashier with a verified simple password starts the request without
        // RequestFeature.BLOCK; every other case passes BLOCK.
        if (mGlobalContext.isFrameCashier() && mLogicManager.mPwdInputLogic.verifySimPwd()) {
            Request.startRequest(mTaskCallback, networkParam);
        } else {
            Request.startRequest(mTaskCallback, networkParam, RequestFeature.BLOCK);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // The superclass handles every response first; only the TTS_BALANCE_PAY key is processed
        // below.
        super.onMsgSearchComplete(param);

        if (param.key.equals(PayServiceMap.TTS_BALANCE_PAY)) {
            Bundle bundle = new Bundle();
            // The bundle collects the order price, the raw result and the pre-pay result for
            // whichever outcome path runs.
            bundle.putString("order_price", mPayCalculator.getOrderPrice().toString());

            bundle.putSerializable("TTSPayResult", param.result);
            bundle.putSerializable("BasePrePayResult", param.ext);

            // 错误码处理
            TTSPayResult ttsPayResult = (TTSPayResult) param.result;
            // The status code chooses the branch below; the branches are checked in order and only
            // the first match runs.
            PayState payState = PayState.enumValueof(ttsPayResult.bstatus.code);

            PayInfo.PayTypeInfo payTypeInfo = mGlobalContext.getPaySelector().getSinglePayTypeInfo();

            // 清空验证码弹窗内的数据
            if (mGlobalContext.getLogicManager().mBalanceVerifyLogic.needSmsVerify((AccountBalancePayTypeInfo) payTypeInfo)) {
                // The SMS code dialog is cleared for every balance response, whatever the outcome.
                mGlobalContext.getLogicManager().mBalanceVerifyLogic.clearVcodeView();
            }

            // HY_REFRESH with refreshCashier first stores the new hbToken and fKey, then parses
            // refreshCashier.code into a second PayState. parseInt throws on a non-numeric code,
            // and a code that is neither the price-change nor the error refresh does nothing
            // further. HY_REFRESH without refreshCashier skips this and, matching no later test,
            // reaches dealPayResult.
            if (PayState.HY_REFRESH.equals(payState) && ttsPayResult.refreshCashier != null) {
                // 混构收银台时，刷新收银台
                mDataSource.getPayInfo().hbToken = ttsPayResult.refreshCashier.hbToken;
                mDataSource.getPayInfo().fKey = ttsPayResult.refreshCashier.fKey;

                payState = PayState.enumValueof(Integer.parseInt(ttsPayResult.refreshCashier.code));
                if (PayState.HY_REFRESH_BY_PRICE_CHANGE.equals(payState)) {
                    mLogicManager.mHybridCashierLogic.refreshCashierByPriceChange(param, ttsPayResult.refreshCashier);
                } else if (PayState.HY_REFRESH_BY_ERROR.equals(payState)) {
                    mLogicManager.mHybridCashierLogic.refreshCashierByError(param, ttsPayResult.refreshCashier);
                }
            } else if (PayState.HY_NO_REFRESH.equals(payState) && ttsPayResult.refreshCashier == null) {
                // Only HY_NO_REFRESH without refreshCashier shows statusmsg here; with
                // refreshCashier present, the response falls through to the later branches.
                mGlobalContext.getLocalFragment().qShowAlertMessage(mContext.getString(R.string.pub_pay_notice), ttsPayResult.statusmsg);
            } else if (PayState.PRICE_CHANGE.equals(payState)) {
                // 价格变化
                ttsPayResult.status = "" + ttsPayResult.bstatus.code;
                // The code and description are copied into status and statusmsg before the result
                // is handed to the price change dialog.
                ttsPayResult.statusmsg = ttsPayResult.bstatus.des;
                mGlobalContext.getLocalFragment().showPriceChangeDialog(ttsPayResult);
            } else if (PayState.OLD_PWD_FAILED.equals(payState)) {
                // 旧密码验证不一致
                doFindPwdLogic(ttsPayResult.bstatus.des);
            } else if (PayState.DUPLICATE_PAY.equals(payState)) {
                // 重复支付
                mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, ttsPayResult.bstatus.des, new DialogInterface.OnClickListener() {
                    // Tapping the button exits the cashier if the activity still exists; nothing
                    // else is done for a duplicate payment.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 退出收银台
                        if (mGlobalContext.getCashierActivity() != null) {
                            mGlobalContext.getCashierActivity().exitCashier();
                        }
                    }
                });
            } else {
                // 提示信息
                BasePrePayResult prePayResult = (BasePrePayResult) param.ext;
                // The server description, when present, replaces statusmsg before the result is
                // passed on.
                if (ttsPayResult.bstatus != null && !TextUtils.isEmpty(ttsPayResult.bstatus.des)) {
                    ttsPayResult.statusmsg = ttsPayResult.bstatus.des;
                }

                // Only on success is the pay type that collectParam stored added to the bundle.
                if (PayState.SUCCESS.equals(payState) && prePayResult != null && prePayResult.getPrePayData() != null) { // 支付成功后，设置paytypeinfo
                    bundle.putSerializable("AccountBalancePayTypeInfo", prePayResult.getPrePayData().payTypeInfo);
                }
                
                // In the frame cashier, a success goes to the success guide, which receives the
                // result first. Every other state, and every state in other cashiers, goes to
                // dealPayResult with the same code and bundle.
                if (mGlobalContext.isFrameCashier() && PayState.SUCCESS.equals(payState)) {
                    mGlobalContext.getLogicManager().mPaySuccessGuideLogic.setTTSPayResult(ttsPayResult);
                    mGlobalContext.getLogicManager().mPaySuccessGuideLogic.showPaySuccessPage(2,
                            payState.getCode(), bundle, mGlobalContext.getPaySelector().getSinglePayTypeInfo().type);
                } else {
                    dealPayResult(2, payState.getCode(), bundle);
                }
            }
        }

    }

}
