package com.lantalio.pay.outer.utils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What the cashier does after a price change (pay again at the new price or go back to the
 * cashier), with the values that go along, such as "changed_price".
 */
public class PayActionData implements Serializable {
	private static final long serialVersionUID = 1L;

	public PayAction payAction = PayAction.UNKONWN;
	private final HashMap<String, Serializable> extData = new HashMap<String, Serializable>();

	public void setExtData(String key, Serializable value) {
		extData.put(key, value);
	}
}
