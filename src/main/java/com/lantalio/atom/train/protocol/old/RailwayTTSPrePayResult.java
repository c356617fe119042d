/*
 * Result type of the pre-payment check request. Pay code reads its nested data through
 * getPrePayData, typed as the base pre-pay data. The nested classes carry the prices, alert title,
 * text and buttons, and an intercept jump target with its button title.
 */
package com.lantalio.atom.train.protocol.old;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.response.BasePrePayResult;

public class RailwayTTSPrePayResult extends BasePrePayResult {
    private static final long serialVersionUID = 1L;

    public TrainTTSPrePayData data;

    /**
     * Returns the subclass field under its base type, so the result is null whenever data has not
     * been set.
     */
    @Override
    public BasePrePayData getPrePayData() {
        return data;
    }

    public static class TrainTTSPrePayData extends BasePrePayData{
        private static final long serialVersionUID = 1L;

        public String activityUrl;// 优惠活动地址，如果没有就为空
        public String oldPrice;// 原始支付价格
        public String newPrice;// 重新计算的支付价格
        public String changedPrice;// 改签价格
        /**
         * Starts as an empty object, and the intercept fields below start as "", so these read as
         * non-null until they are overwritten.
         */
        public AlertBtnContent alertBtnContent = new AlertBtnContent();
        public String alertTitle;
        public String alertContent;
        public String interceptJumpTo = "";
        public String interceptButtonTitle = "";
    }

    public static class AlertBtnContent extends BaseResult{
        private static final long serialVersionUID = 1L;

        public boolean showCancel;
        public String confirmBtnTitle;
        public String cancelBtnTitle;
    }
}
