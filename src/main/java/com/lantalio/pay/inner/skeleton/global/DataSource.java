package com.lantalio.pay.inner.skeleton.global;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.pay.outer.model.TTSPayCommonInfo;

import java.util.ArrayList;

/**
 * Read access to the cashier's data: the business's pay data and its order information. It reads
 * through to the BasePayData, so an update of its pay info shows at once.
 */
public class DataSource {

    private final BasePayData mPayData;
    private final TTSPayCommonInfo mBizInfo;

    public DataSource(BasePayData payData, TTSPayCommonInfo bizInfo) {
        mPayData = payData;
        mBizInfo = bizInfo;
    }

    public PayInfo getPayInfo() {
        return mPayData == null ? null : mPayData.payInfo;
    }

    /** The order: pay token, order number, price. */
    public TTSPayCommonInfo getBizInfo() {
        return mBizInfo;
    }

    public ArrayList<PayInfo.PayTypeInfo> getPayTypeList() {
        PayInfo payInfo = getPayInfo();
        return payInfo == null ? null : payInfo.payTypeList;
    }

    public PayInfo.PayThrough getPayThrough() {
        PayInfo payInfo = getPayInfo();
        return payInfo == null ? null : payInfo.payThrough;
    }

    public PayInfo.FrontCashier getFrontCashier() {
        PayInfo.PayThrough payThrough = getPayThrough();
        return payThrough == null ? null : payThrough.frontCashier;
    }

    public PayInfo.ZoneCashier getZoneCashier() {
        PayInfo.PayThrough payThrough = getPayThrough();
        return payThrough == null ? null : payThrough.zoneCashier;
    }

    public String getQmpExtraInfo() {
        PayInfo.PayThrough payThrough = getPayThrough();
        return payThrough == null ? null : payThrough.qmpExtraInfo;
    }

    /** Where the card-bin lookup goes. */
    public String getCardBinUrl() {
        PayInfo payInfo = getPayInfo();
        return payInfo == null || payInfo.cardBin == null ? null : payInfo.cardBin.appUrl;
    }
}
