package com.lantalio.pay.inner.hybrid;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * Asks for the cashier's pay info of an order a hybrid page hands over (its token, key and
 * extension).
 */
@JSONType(orders = { "hbToken", "fKey", "hbExt", "userId" })
public class HybridPayInfoParam extends BaseParam {

	private static final long serialVersionUID = 1L;

	public String hbToken;
	public String fKey;
	public String hbExt;
	public String userId;
}
