package com.lantalio.pay.inner.hybrid;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * After a hybrid payment: asks the business's query address whether the order is paid.
 */
@JSONType(orders = { "queryNo", "type", "hbToken", "fKey" })
public class HybridOrderQueryParam extends BaseParam {

	private static final long serialVersionUID = 1L;

	public String queryNo;
	public String type;
	public String hbToken;
	public String fKey;
}
