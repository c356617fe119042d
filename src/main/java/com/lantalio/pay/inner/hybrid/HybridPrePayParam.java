/*
 * Carries the pre-pay request fields that HybridPayController fills. The JSONType orders list
 * fixes the order in which fastjson writes them when serializing.
 */
package com.lantalio.pay.inner.hybrid;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * Pre-pay request param
 */
@JSONType(orders = { "orderNo", "amount", "bankId", "childPayType", "appId", "userId", "venderId",
		"hbToken", "fKey", "qmpExtraInfo", "orderExtraInfo", "seName", "seType" })
public class HybridPrePayParam extends BaseParam {

	private static final long serialVersionUID = 1L;

	public static final String TAG = HybridPrePayParam.class.getSimpleName();

	public String orderNo;

	public String amount;

	public String bankId;

	public String childPayType;

	public String appId;

	public String userId;

	public String venderId;

	public String hbToken;

	public String fKey;

	public String qmpExtraInfo;

	// Holds the raw orderExtraInfo JSON string, while amount carries the orderPayAmount parsed
	// from it.
	public String orderExtraInfo;

	public String seName;

	public String seType;

}
