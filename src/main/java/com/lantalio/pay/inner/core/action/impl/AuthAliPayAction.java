/*
 * Pays with Alipay pre-authorization by opening the pay URL in whatever app handles it. The
 * outcome arrives later as an Intent that the caller passes to handleAliPayResult. Its trade
 * result extra decides between success and failure.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.content.Intent;
import android.net.Uri;

import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.outer.constants.Constants;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝支付Action
 *
 */
public class AuthAliPayAction extends Action {
    public static final String TAG = "AuthAliPayAction";

    public AuthAliPayAction(final GlobalContext globalContext, final ActionParam actionParam) {
        super(globalContext, actionParam);
    }

    @Override
    protected BaseParam collectParam() {
        return null;
    }

    @Override
    protected void actionBackground(final BaseParam param) {
        String aliPayUrl;
        // Same source choice as the other Alipay paths: the third-party pre-pay result when
        // third-party pay is valid, otherwise the normal one.
        if (mGlobalContext.getLogicManager().mThirdPayLogic.isThirdPayValid()) {
            aliPayUrl = mActionParam.mThirdPrePayResult.payInfo.aliPayInfo.payURL;
        } else {
            aliPayUrl = mActionParam.mPrePayResult.getPrePayData().payInfo.payURL;
        }

        // Any exception while parsing the URL or launching the view intent, such as no app being
        // able to handle it, is reported as FAILED with a retry alert.
        try {
            Uri uri = Uri.parse(aliPayUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mGlobalContext.getContext().startActivity(intent);
        } catch (Exception e) {
            QLog.e(e);
            mLogicManager.mCommonLogic.notifyPayComplete(PayState.FAILED.getCode());
            mGlobalContext.getLocalFragment().qShowAlertMessage(mGlobalContext.getLocalFragment().getString(R.string.pub_pay_notice),
                    "支付失败,请重新支付");
        }
    }


    /**
     * Called with the returning Intent. Only the trade result extra sets the outcome:
     * "TRADE_SUCCESS" reports success and calls doPaySuccess(true). Any other value, including a
     * missing extra, reports failure and shows the retry alert.
     */
    public void handleAliPayResult(Intent intent) {
        String authAlipayAuthResult = intent.getStringExtra("authAliPayAuthResult");
        String authAlipayTradeResult = intent.getStringExtra("authAliPayTradeResult");
        if ("T".equals(authAlipayAuthResult)) {
            // 授权成功
        }
        if ("TRADE_SUCCESS".equals(authAlipayTradeResult)) {
            mLogicManager.mCommonLogic.notifyPayComplete(PayState.SUCCESS.getCode());
            // 交易成功
            doPaySuccess(true);
        } else {
            // 预授权支付失败
            mLogicManager.mCommonLogic.notifyPayComplete(PayState.FAILED.getCode());

            // Logged after FAILED is reported and before the alert, under the same name for key
            // and value.
            LogEngine.getInstance(mGlobalContext).log("authAlipayFail", "authAlipayFail");
            mGlobalContext.getLocalFragment().qShowAlertMessage(mGlobalContext.getLocalFragment().getString(R.string.pub_pay_notice),
                    "支付失败,请重新支付");
        }
    }

    private String buildAliPayUrl(String payUrl) throws UnsupportedEncodingException {
        StringBuffer aliPayUrl = new StringBuffer(payUrl);
        aliPayUrl.append("&").append("return_url=" + URLEncoder.encode(Constants.SCHEME_QUNARAPHONE() + "://pay/dealAliPay", "UTF-8"));

        return "alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(aliPayUrl.toString(), "UTF-8");
    }
}
