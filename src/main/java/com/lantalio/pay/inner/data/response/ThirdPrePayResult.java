/*
 * Reply to a third-party prepay step. It extends BasePayResult's flag, status and message with a
 * PayInfo and a PaySuccessGuide. The PayInfo holds one sub-object per channel plus shared order,
 * batch and amount fields.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.pay.inner.data.response.core.PaySuccessGuide;
import com.lantalio.pay.outer.model.BasePrePayData;

import java.io.Serializable;
import java.util.ArrayList;

public class ThirdPrePayResult extends BasePayResult {
    private static final long serialVersionUID = 1L;

    public static final String TAG = "ThirdPrePayResult";

	public PayInfo payInfo;
	public PaySuccessGuide paySuccessGuide;

	/**
	 * This nested PayInfo is a different type from core.PayInfo; inside this file the simple name
	 * refers to this one.
	 */
	public static class PayInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public PaypalPayInfo paypalPayInfo;
		public AliPayInfo aliPayInfo;
		public BasePrePayData.WeiXinPayInfo weixinPayInfo;
		public BasePrePayData.UnpaycfpPayInfo unpaycfpPayInfo;
		public BasePrePayData.AndroidpayPayInfo androidPayInfo;

		public String orderNo;
		public String batchNo;
		public String orderLine;
		public String payAmount;
		public String tradeBatchNo;
		public String gatewayBatchNo;
	}

    public static class AliPayInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String payURL;
		public String pluginPayType;
		public String alipayRSAPublic;
		public String succMatchURL;
	}

	/**
	 * Unlike AliPayInfo's single succMatchURL, this channel keeps a list of return URLs to match.
	 */
	public static class PaypalPayInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String payURL;
		public String pluginPayType;
		public String orderLine;
		public ArrayList<String> returnMatchURLs;
	}

}
