/*
 * Defines the user's choices when a price changes, each with a numeric code and a label, and maps
 * codes back to constants.
 */
package com.lantalio.pay.outer.utils;

public enum PayAction {
	
	DO_PAY(0,"同意按新价格支付"),BACK_CASHIER(1,"同意新价格"),  CANCEL_PAY(2,"暂不支付"),UNKONWN(-1, "未知");
	
	private final int code;
	private final String name;
	PayAction(int code, String name) {
		this.code = code;
		this.name = name;
	}
	public final int getCode() {
		return code;
	}
	public final String getName() {
		return name;
	}
	/**
	 * Linear scan of values(); an unmatched code such as 3 yields UNKONWN, never null.
	 */
	public static PayAction enumValueof(int code) {
		for (PayAction state : PayAction.values()) {
			if (state.getCode() == code) {
				return state;
			}
		}
		return UNKONWN;
	}
}
