/*
 * Holds a pre-pay check's answer as plain public fields. The top level carries the cashier-wide
 * keys and one nested holder for each kind of channel data. Each nested class is an independent
 * serializable record. QueryInfo is read only through the cashier's own pre-pay data subclass.
 */
package com.lantalio.pay.outer.model;

import com.lantalio.pay.inner.data.response.BasePayResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.data.response.core.PaySuccessGuide;

import java.io.Serializable;
import java.util.List;

/**
 * The data of a pre-pay check's answer: the pay token and form the payment request carries, and
 * what a third-party channel needs to open (its url, WeChat's or Android Pay's pay info).
 */
public class BasePrePayData extends BasePayResult implements BasePayResult.BaseData {
    private static final long serialVersionUID = 1L;

    public String payToken;
    public String domain;
    public String business;
    public String payForm;
    public String payWrapperId;
    /**
     * The channel page to open. It has its own returnMatchURLs list beside the top-level one, and
     * nothing here ties the two lists together.
     */
    public PayURLInfo payInfo;
    public List<String> returnMatchURLs;
    public WeiXinPayInfo weixinPayInfo;
    public AndroidpayPayInfo androidPayInfo;
    /**
     * Typed as the base PayTypeInfo, so a reader must check for or cast to a subtype, such as the
     * balance or camel card info, before reading that subtype's fields.
     */
    public PayInfo.PayTypeInfo payTypeInfo;
    public PaySuccessGuide paySuccessGuide;
    public PayErrInfo payErrInfo;
    public QmpayOrderExtData qmpayOrderExtData;

    public static class PayURLInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String payURL;
        public String alipayRSAPublic;
        public List<String> returnMatchURLs;
    }

    /**
     * Every value is kept as a string exactly as it arrived, the timestamp included; nothing here
     * parses or checks them.
     */
    public static class WeiXinPayInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String partnerId;
        public String prepayId;
        public String nonceStr;
        public String timeStamp;
        public String packageValue;
        public String sign;
    }

    public static class UnpaycfpPayInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String tn;
    }

    public static class AndroidpayPayInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String tn;
    }

    /**
     * The code and message stay plain strings; nothing here maps them to a PayState or
     * GuaranteeState value.
     */
    public static class PayErrInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String code;
        public String msg;
    }

    public static class QmpayOrderExtData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String orderline;
    }

    /**
     * Used by TTSPrePayResult's data to carry the order's query number and its type.
     */
    public static class QueryInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String queryNo;
        public String type;
    }
}
