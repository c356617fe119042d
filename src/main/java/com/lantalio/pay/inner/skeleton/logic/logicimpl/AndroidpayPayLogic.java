/*
 * Detects UnionPay secure-element phone pay for the cashier and keeps payment type 35 in step with
 * it. On cashier creation it queries UPPayAssistEx asynchronously. A result selects the matching
 * firm on type 35 and may mark the feature working; an error marks it off and removes type 35 from
 * the pay info. getSEType later reads the selected firm.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.tools.log.QLog;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

/**
 * 银联手机pay支付系统
 */

public class AndroidpayPayLogic extends BaseLogic{

    public static final String TAG="AndroidpayPayLogic";
    /**
     * Within this class, set true only when a successful query matched a firm that has a name,
     * type and image; it stays false until then.
     */
    private boolean isAndroidPayWorking = false;

    @Override
    public void onCashierCreate() {
        initAndroidPay();
    }

    public void startToPay() {
        // Hands off to the local fragment's continueToPay; no SE-specific work happens here.
        getLocalFragment().continueToPay();
    }

    /**
     * 初始化银联pay支付入口
     */
    public void initAndroidPay() {
        UPPayAssistEx.getSEPayInfo(getGlobalContext().getCashierActivity(),
                new UPQuerySEPayInfoCallback() {
                    /**
                     * 获取到androidPay信息，
                     * 更新androidPay支付方式，开始使用androidPay支付
                     */
                    @Override
                    public void onResult(String seName, String seType, int cardNumbers,
                            Bundle networkId) {
                        // The query answers asynchronously and may arrive after the cashier is
                        // gone, when the global context is already cleared.
                        if (isCashierDestroy())
                            return;
                        String msg =  "seName=" + seName + ",,seType="
                                + seType + ",,cardNumbers=" + cardNumbers;
                        LogEngine.getInstance(getGlobalContext()).log("THIRD_ANDROIDPAY_INFO", msg);
                        QLog.e(TAG, msg);
                        PayInfo.AndroidpayPayTypeInfo payTypeInfo = (PayInfo.AndroidpayPayTypeInfo) getPaySelector().findPayType(35);
                        if (payTypeInfo != null) {
                            // Takes the first firm whose seType equals the reported one; if none
                            // matches, cAndroidpayFirm keeps any earlier value.
                            for (PayInfo.AndroidpayFirm firm : payTypeInfo.firms) {
                                if (seType.equals(firm.seType)) {
                                    payTypeInfo.cAndroidpayFirm = firm;
                                    break;
                                }
                            }


                            // A firm missing its name, type or image leaves the flag unchanged, so
                            // the feature is not turned on.
                            if (payTypeInfo.cAndroidpayFirm != null) {
                                if(!TextUtils.isEmpty(payTypeInfo.cAndroidpayFirm.seName) && !TextUtils.isEmpty(payTypeInfo.cAndroidpayFirm.seType) && !TextUtils.isEmpty(payTypeInfo.cAndroidpayFirm.seImage)){
                                    setAndroidPayWorking(true);
                                }
                            }
                        }
                    }

                    /**
                     * 关闭android支付并删除支付方式
                     */
                    @Override
                    public void onError(String seName, String seType, String errorCode, String errorDesc) {
                        if (isCashierDestroy())
                            return;
                        setAndroidPayWorking(false);
                        String msg = "seName=" + seName + ",,seType="
                                + seType + ",,errorCode=" + errorCode
                                + ",,errorDesc=" + errorDesc;
                        LogEngine.getInstance(getGlobalContext()).log("THIRD_ANDROIDPAY_INFO", msg);
                        QLog.e(TAG, msg);
                        // Besides clearing the flag, an error removes type 35 from the data
                        // source's pay info.
                        removeAndroidPay();
                    }
                });
    }

    /**
     * 删除android支付方式
     */
    public void removeAndroidPay() {
        getDataSource().getPayInfo().removePayType(35);
    }


    public String getSEType() {
        // Returns null when type 35 is absent or no firm has been matched yet.
        PayInfo.AndroidpayPayTypeInfo payTypeInfo = (PayInfo.AndroidpayPayTypeInfo) getPaySelector().findPayType(35);
        if(payTypeInfo != null && payTypeInfo.cAndroidpayFirm != null){
            return payTypeInfo.cAndroidpayFirm.seType;
        }
        return null;
    }

    public boolean isAndroidPayWorking() {
        return isAndroidPayWorking;
    }

    public void setAndroidPayWorking(boolean isAndroidPayWorking) {
        this.isAndroidPayWorking = isAndroidPayWorking;
    }
}
