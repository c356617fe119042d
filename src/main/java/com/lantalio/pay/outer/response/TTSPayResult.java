package com.lantalio.pay.outer.response;

import com.lantalio.pay.inner.data.response.BasePayResult;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.data.response.core.PaySuccessGuide;

import java.io.Serializable;

/**
 * The answer to a payment request (status is a PayState or GuaranteeState code), which the cashier
 * also hands back to the business line under "TTSPayResult".
 */
public class TTSPayResult extends BasePayResult {
    private static final long serialVersionUID = 1L;

    /** The amount paid, as the business line is told. */
    public String price;
    public String orderLine;
    public String batchNo;
    /** Whether the user chose to bind the new card, and the binding's offer, for the success page. */
    public boolean isChecked;
    public String bindCardActivities;
    public String bindCardRule;
    public String wechatDaifuUrl;
    public PaySuccessGuide paySuccessGuide;
    public RandomReduceInfo randomReduceInfo;
    public OrderMarketInfo orderMarketInfo;
    /** A hybrid order's check failed: the new tokens and why (code), to refresh the cashier. */
    public RefreshCashier refreshCashier;
    /** The fields the user must fill in again. */
    public RefreshFields refreshPayinfo;

    public TTSPayResult() {
    }

    /** The answer a business line's post-pay check gave, in the shape the cashier hands back. */
    public TTSPayResult(TTSPostPayResult result) {
        bstatus = result.bstatus;
        flag = true;
        status = String.valueOf(result.bstatus.code);
        statusmsg = result.bstatus.des;
    }

    public static class RefreshCashier implements Serializable {
        private static final long serialVersionUID = 1L;

        public String code;
        public String hbToken;
        public String fKey;
        public String newPrice;
        public String title;
        public String msg;
    }

    public static class RefreshFields extends PayNeedItems {
        private static final long serialVersionUID = 1L;
    }

    public static class OrderMarketInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String title;
        public String oriPrice;
        public String statusmsg;
    }

    public static class RandomReduceInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public AmountInfo topTipInfo;
        public AmountInfo reduceAmountInfo;
        public AmountInfo orderAmountInfo;
    }

    public static class AmountInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String amount;
    }
}
