package com.lantalio.pay.outer.utils;

/**
 * What the post-pay check found, for a pay or a guarantee order.
 */
public enum AfterPayState {
	PAY_SUCCESS, PAY_ONPAY, PAY_FAILED, GUA_SUCCESS, GUA_ONPAY, GUA_FAILED
}
