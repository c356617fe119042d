/*
 * Sends a WeChat payment request built from server prepay data through the WeChat SDK, then turns
 * the result code reported back into a pay-completion state and a message for the user.
 * actionBackground registers this action as the listener on the WXAPIEventHandler singleton before
 * calling sendReq, so that handleWXPayResult can be reached when WeChat reports back. The prepay
 * info comes from the third-party prepay result when third-party pay is valid, and from the
 * regular prepay result otherwise. isJumpToPay records whether sendReq accepted the request and is
 * cleared when a result is handled. Messages appear as a dialog while the cashier runs and as a
 * long toast otherwise.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.widget.Toast;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.core.action.WXAPIEventHandler;
import com.lantalio.pay.inner.data.response.ThirdPrePayResult;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.chanel.wechat.WeChatUtils;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.ToastCompat;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WXPayAction extends Action
{
    /**
     * True only from a sendReq call that returned true until the next handleWXPayResult or
     * setJumpToPay call.
     */
    private boolean isJumpToPay = false;

    public WXPayAction(GlobalContext globalContext, ActionParam actionParam)
    {
        super(globalContext, actionParam);
    }

    @Override
    protected BaseParam collectParam()
    {
        // actionBackground ignores its argument and reads all its data from mActionParam and
        // mGlobalContext instead.
        return null;
    }

    @Override
    protected void actionBackground(BaseParam baseParam)
    {
        IWXAPI wxapi = mGlobalContext.getWXAPI();
        BasePrePayData.WeiXinPayInfo wxPayInfo = getWxPayInfo();
        // Returns without a toast or a registered listener, and isJumpToPay keeps its previous
        // value.
        if (wxapi == null || wxPayInfo == null)
        {
            return;
        }

        WXAPIEventHandler.getInstance().setWXAPIEventListener(this);
        mGlobalContext.getLocalFragment().showToast("正在进入支付...");
        final PayReq req = new PayReq();
        // appId comes from WeChatUtils, while every other field is copied unchanged from the
        // server prepay info.
        req.appId = WeChatUtils.getWechatAppID();
        req.partnerId = wxPayInfo.partnerId;
        req.prepayId = wxPayInfo.prepayId;
        req.nonceStr = wxPayInfo.nonceStr;
        req.timeStamp = wxPayInfo.timeStamp;
        req.packageValue = wxPayInfo.packageValue;
        req.sign = wxPayInfo.sign;

        // A false return from sendReq leaves isJumpToPay false, even though the listener stays
        // registered.
        isJumpToPay = wxapi.sendReq(req);
    }

    private BasePrePayData.WeiXinPayInfo getWxPayInfo()
    {
        // The branch taken depends only on isThirdPayValid; each branch returns null when any link
        // in its chain is missing.
        if (mGlobalContext.getLogicManager().mThirdPayLogic.isThirdPayValid())
        {
            final ThirdPrePayResult mThirdPrePayResult = mActionParam.mThirdPrePayResult;
            if (mThirdPrePayResult != null && mThirdPrePayResult.payInfo != null && mThirdPrePayResult.payInfo.weixinPayInfo != null)
            {
                return mThirdPrePayResult.payInfo.weixinPayInfo;
            }
        } else
        {
            BasePrePayData prePayData = mActionParam.mPrePayResult.getPrePayData();
            if (prePayData != null && prePayData.weixinPayInfo != null)
            {
                return prePayData.weixinPayInfo;
            }
        }
        return null;
    }

    public boolean isJumpToPay()
    {
        return isJumpToPay;
    }

    /**
     * Returns the value just set, so callers can set the flag and test it in one expression.
     */
    public boolean setJumpToPay(boolean isJumpToPay)
    {
        this.isJumpToPay = isJumpToPay;
        return isJumpToPay;
    }

    public void handleWXPayResult(int code)
    {
        // Cleared before the code is checked, so the flag is false after any result.
        setJumpToPay(false);
        LogEngine.getInstance(mGlobalContext).log("wxpayResult=" + code);
        if (code == 0)
        {
            // 支付成功!!
            mLogicManager.mCommonLogic.notifyPayComplete(PayState.SUCCESS.getCode());
            // Only this path calls doPaySuccess; when the cashier has stopped or no fragment
            // exists, the user is only told of the success.
            if (isCashierRunning() && mGlobalContext.getLocalFragment() != null)
            {
                doPaySuccess();
            } else
            {
                showAlertDialog("支付成功", false);
            }
        } else if (code == -2)
        {
            // 用户取消支付
            mLogicManager.mCommonLogic.notifyPayComplete(PayState.CANCEL.getCode());
            LogEngine.getInstance(mGlobalContext).log("wxpayCancel");
            // Pay types are folded before the cancel message is shown.
            mGlobalContext.getLogicManager().mSimplePayFoldLogic.foldPayTypes();
            showAlertDialog("支付取消,请重新支付", false);
        } else
        {
            // Any code other than 0 or -2, for example -1, counts as a failure.
            mLogicManager.mCommonLogic.notifyPayComplete(PayState.FAILED.getCode());
            LogEngine.getInstance(mGlobalContext).log("wxpayFail");
            showAlertDialog("支付遇到点问题,请重新支付", false);
        }

    }


    private void showAlertDialog(String message, boolean cancelable)
    {
        // The dialog needs the cashier activity; without it the message falls back to a toast on
        // the application context.
        if (isCashierRunning())
        {

            new TipsDialog.Builder(mGlobalContext.getCashierActivity()).setTitle(R.string.pub_pay_notice)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setNegativeButton(R.string.pub_pay_sure, null)
                    .show();
        } else
        {
            ToastCompat.showToast(Toast.makeText(QApplication.getContext(), message, Toast.LENGTH_LONG));
        }
    }
}
