/*
 * Builds and sends the pre-pay request for the third-party pay type chosen in the pay selector,
 * and holds the state that surrounds it. That state is the saved base pre-pay result, whose
 * payForm goes into the next request, the third pre-pay result, a validity flag, and the type last
 * requested. The response goes to the task callback with the pay type as ext.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.text.TextUtils;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.data.param.ThirdPrePayParam;
import com.lantalio.pay.inner.data.response.ThirdPrePayResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.chanel.wechat.WeChatUtils;
import com.lantalio.pay.outer.response.BasePrePayResult;

public class ThirdPayLogic extends BaseLogic {
    private BasePrePayResult mBasePrePayResult;
    private ThirdPrePayResult mThirdPrePayResult;
    private boolean mThirdPayValid;
    /**
     * Set only when requestThirdPrePayData builds a request; until then it keeps the int default
     * of 0.
     */
    private int mPayType;

    // 属于第三方支付的支付类型
    private static final int[] mThirdPayArray = new int[]{
            12,
            13,
            5,
            29,
            8,
            9,
            31,
            33,
            35
    };

    @Override
    public void onCashierCreate() {
    }

    /**
     * Nothing is sent when no single pay type is selected or its payUrl is empty.
     */
    public void requestThirdPrePayData() {
        ThirdPrePayParam param = new ThirdPrePayParam();
        if (getPaySelector().getSinglePayTypeInfo() != null
                && !TextUtils.isEmpty(getPaySelector().getSinglePayTypeInfo().payUrl)) {

            param.venderId = getPaySelector().getSinglePayTypeInfo().venderId;
            param.payType = getPaySelector().getSinglePayTypeInfo().payType;
            mPayType = getPaySelector().getSinglePayTypeInfo().type;
            // Code 9 gets "pluginwap" and the other listed codes get "pluginapp". A code not in
            // the switch leaves childPayType unset.
            switch (getPaySelector().getSinglePayTypeInfo().type) {
                case 5:
                case 8:
                case 12:
                case 13:
                case 29:
                case 31:
                case 33:
                case 35:
                    param.childPayType = "pluginapp";
                    break;
                case 9:
                    param.childPayType = "pluginwap";
                    break;
            }

            param.domain = getDataSource().getPayInfo().domain;
            param.wrapperId = getDataSource().getBizInfo().wrapperid;
            param.orderNo = getDataSource().getBizInfo().qOrderId;
            // Uses the real pay amount from the calculator, unlike the refresh logic, which uses
            // the order or guarantee price.
            param.amount = getGlobalContext().getPayCalculator().getRealPayAmount().toString();
            param.orderExtraInfo = getLogicManager().mCommonLogic.getOrderExtraInfoJsonStr();
            param.userId = UCUtils.getInstance().getUserid();
            param.payToken = getDataSource().getBizInfo().payToken;
            param.appId = WeChatUtils.getWechatAppID();
            // payForm comes only from a base result saved earlier through saveBasePrePayResult.
            if (this.mBasePrePayResult != null && this.mBasePrePayResult.getPrePayData() != null) {
                param.payForm = this.mBasePrePayResult.getPrePayData().payForm;
            }
            param.qmpExtraInfo = getDataSource().getQmpExtraInfo();
            PayInfo.PayTypeInfo payTypeInfo = getPaySelector().getSinglePayTypeInfo();
            // The secure-element fields are sent only for the Android pay subtype when its firm
            // info is present.
            if (payTypeInfo instanceof PayInfo.AndroidpayPayTypeInfo) {
                PayInfo.AndroidpayPayTypeInfo pTypeInfo = (PayInfo.AndroidpayPayTypeInfo) payTypeInfo;
                if (pTypeInfo.cAndroidpayFirm != null) {
                    param.seName = pTypeInfo.cAndroidpayFirm.seName;
                    param.seType = pTypeInfo.cAndroidpayFirm.seType;
                }
            }
            NetworkParam networkParam = Request.getRequest(param, PayServiceMap.THIRD_PRE_PAY);
            // The request is posted to the selected type's payUrl. ext carries the type code,
            // boxed as an Integer, for the response handler.
            networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, getPaySelector().getSinglePayTypeInfo().payUrl, true);
            networkParam.ext = getPaySelector().getSinglePayTypeInfo().type;
            networkParam.progressMessage = "正在获取数据...";
            Request.startRequest(getTaskCallback(), networkParam, RequestFeature.BLOCK);
        }
    }

    /**
     * Linear scan of the nine codes in mThirdPayArray.
     */
    public boolean isThirdPay(int type) {
        for (int i = 0; i < mThirdPayArray.length; i++) {
            if (type == mThirdPayArray[i]) {
                return true;
            }
        }
        return false;
    }

    public void saveBasePrePayResult(BasePrePayResult prePayResult) {
        this.mBasePrePayResult = prePayResult;
    }

    public BasePrePayResult getBasePrePayResult() {
        return this.mBasePrePayResult;
    }

    public void setThirdPrePayResult(ThirdPrePayResult result) {
        this.mThirdPrePayResult = result;
    }

    public ThirdPrePayResult getThirdPrePayResult() {
        return this.mThirdPrePayResult;
    }

    public void setThirdPayValid(boolean isValid) {
        this.mThirdPayValid = isValid;
    }

    public boolean isThirdPayValid() {
        return this.mThirdPayValid;
    }

    public int currentThirdPayType() {
        return this.mPayType;
    }
}
