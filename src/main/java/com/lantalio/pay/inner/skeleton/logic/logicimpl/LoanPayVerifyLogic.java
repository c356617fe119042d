package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.content.Intent;
import android.net.Uri;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.data.param.FaceTokenParam;
import com.lantalio.pay.inner.data.response.BasePayResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.LoanPayVerifyInterceptor;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.logic.logicdata.PwdType;
import com.lantalio.pay.inner.utils.RequestUtils;

/**
 * A loan payment that the server wants confirmed by a face check (pwdActiveType PWD_FACE): the
 * pay button first gets a face token for the order (GET_FACE_TOKEN), then opens the loan's face
 * page (request 21); once it answers statusCode "0" the payment goes on, past this check.
 */
public class LoanPayVerifyLogic extends BaseLogic {

    private PayInfo.LoanPayTypeInfo mLoanPayTypeInfo;

    @Override
    public void onCashierCreate() {
    }

    public boolean isShouldIntercept(PayInfo.PayTypeInfo payTypeInfo) {
        return payTypeInfo instanceof PayInfo.LoanPayTypeInfo
                && PwdType.PWD_FACE.getCode().equalsIgnoreCase(((PayInfo.LoanPayTypeInfo) payTypeInfo).pwdActiveType)
                && ((PayInfo.LoanPayTypeInfo) payTypeInfo).faceCheckInfo != null;
    }

    public void showVerifyTypeComponent(PayInfo.PayTypeInfo payTypeInfo) {
        if (!isShouldIntercept(payTypeInfo)) {
            return;
        }
        mLoanPayTypeInfo = (PayInfo.LoanPayTypeInfo) payTypeInfo;
        FaceTokenParam param = new FaceTokenParam();
        param.orderNo = getDataSource().getBizInfo().qOrderId;
        param.payDomain = getDataSource().getPayInfo().domain;
        param.cashierType = getGlobalContext().getCashierType();
        param.userId = UCUtils.getInstance().getUserid();
        param.payToken = getDataSource().getBizInfo().payToken;
        param.realSource = mLoanPayTypeInfo.faceCheckInfo.realSource;
        RequestUtils.startRequest(getTaskCallback(), param, PayServiceMap.GET_FACE_TOKEN,
                ConfigConstants.getPayUrl() + "/face/getFaceToken", "正在验证...");
    }

    public void onMsgSearchComplete(NetworkParam param) {
        BasePayResult result = (BasePayResult) param.result;
        if (result == null || mLoanPayTypeInfo == null) {
            return;
        }
        if (!result.flag || !BasePayResult.STATUS_OK.equals(result.status)) {
            qShowAlertMessage(com.lantalio.pay.R.string.pub_pay_notice, result.statusmsg);
            return;
        }
        String url = mLoanPayTypeInfo.faceCheckInfo.url;
        url += (url.contains("?") ? "&" : "?") + "orderNo=" + Uri.encode(getDataSource().getBizInfo().qOrderId)
                + "&realSource=" + Uri.encode(String.valueOf(mLoanPayTypeInfo.faceCheckInfo.realSource));
        StartComponent.gotoHytiveWebView(getLocalFragment(), url, 21);
    }

    public void onActivityResult(Intent data) {
        String statusCode = data == null || data.getExtras() == null ? null : data.getExtras().getString("statusCode");
        if ("0".equals(statusCode)) {
            getLocalFragment().continueToPay(LoanPayVerifyInterceptor.class);
        } else {
            showToast("验证失败，请重试");
        }
    }
}
