/*
 * Nested model of extra order data. It holds a payable amount and a back-fill key, plus three
 * nested objects: one for a market flag, one for the business order amount and one for a list of
 * reduction entries.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.response.BaseResult;

import java.util.List;

/**
 * Every class here implements BaseResult.BaseData and declares its own serialVersionUID. All
 * values are strings, so a reader must parse the amounts before doing arithmetic on them.
 */
public class OrderExtraInfo implements BaseResult.BaseData {
    private static final long serialVersionUID = 1L;

    public MarketExtInfo marketExtInfo;
    public String orderPayAmount;
    public MarketingInfo marketingInfo;
    public String bankCardBackFillKey;
    public BusiOrderInfo busiOrderInfo;

    public static class MarketExtInfo implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public String useOriginalPrice;
    }

    public static class BusiOrderInfo implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public String orderAmount;
    }

    /**
     * routeReduceInfoList stays null until it is set. Each ReduceInfo in it gives one reduction's
     * type, amount and activity number.
     */
    public static class MarketingInfo implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public List<ReduceInfo> routeReduceInfoList;
    }

    public static class ReduceInfo implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        /**
         * 营销优惠类型，00：UCoinCard：U币，03：CouponPayCard：优惠券:04: TuanBaoCard：团宝，10：快钱分期，11：先用后付
         */
        public String reduceType;
        /**
         * 营销优惠金额
         */
        public String reduceAmount;
        /**
         * 营销券no，配置在marketExtInfo下"activityNoList"字段，与快钱分期活动一一对应
         */
        public String activityNoId;
    }
}
