/*
 * Enumerates payment outcome states, each with a numeric code and a Chinese label. They cover
 * basic results such as success, failure, in progress and cancel, plus codes for price changes,
 * invalid discounts, large-amount balance cases and pre-checks that decide whether the cashier
 * refreshes. enumValueof turns a numeric code back into its constant.
 */
package com.lantalio.pay.outer.utils;

public enum PayState {
	
	SUCCESS(0,"成功"),
	FAILED(1, "失败"),
	ONPAY(2,"处理中"),
	CANCEL(-2,"取消"),	// 用户取消支付
	UNKONWN(-1, "未知"),


	INIT_ORDER(10, "支付初始化"),
	DUPLICATE_PAY(1200001, "重复支付"),
	PRICE_CHANGE(22222, "变价"),
	PAY_REJECT_LJ_INVALID(33333, "立减无效"), 			// 立减无效


	NOT_BANLANCE_PART(100111, "不支持余额且部分成功的大额"),
	NOT_BANLANCE_UNKNOWN(100222, "不支持余额且未知的大额"),
	BANLANCE_PART(100333, "支持余额且部分成功的大额"),
    BANLANCE_UNKNOWN(100444, "支持余额且未知的大额"),
    NOT_SUPPORT_PAY_TYPE(100520, "该订单不支持此组合付款方式，请更换付款方式"),
	
    
	MEMBER_REDUCE_INVALID(20002, "会员立减失效"), 	// 会员立减失效
	LOAN_REDUCE_INVALID(20003, "拿去花立减失效"),		//拿去花立减失效
	BANK_CARD_REDUCE_INVALID(20004, "银行卡立减失效"),		//银行卡立减失效
	OLD_PWD_FAILED(20006, "老交易密码支付失败"), // 老交易密码支付失败
	HY_REFRESH(5000001, "hy前检验失败刷新收银台"),  		// hy前检验失败，刷新收银台
	HY_REFRESH_BY_PRICE_CHANGE(15000001, "hy变价导致前校验失败刷新收银台"),  		// hy变价导致前检验失败，刷新收银台
	HY_REFRESH_BY_ERROR(15100000, "hy其他原因导致前校验失败刷新收银台"),		//hy其他原因导致前校验失败，刷新收银台
	HY_NO_REFRESH(5000002, "hy前校验失败不刷新收银台"),  		// hy前校验失败，不刷新收银台
	BANK_CARD_FAILED_TWICE(500000, "银行卡连续两次支付失败后端状态码"),		//银行卡连续两次支付失败后端状态码
	BANK_CARD_LACK_BALANCE(20011, "银行卡余额不足"),		//银行卡余额不足
	RANDOM_REDUCE_INVALID(20012, "随机立减失效"), 		//随机立减失效
	CTRIP_COIN_FAILED(20013,"程金币支付失败"),
	ACCOUNT_BALANCE_AMOUNT_LACK(20014,"当前账户资产不足，请尝试其他支付方式");
 
    
	private final int code;
	private final String name;
	PayState(int code, String name) {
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
	 * Scans values() in declaration order. All codes are distinct, so each code matches exactly
	 * one constant. An unlisted code such as 3 falls back to UNKONWN, and so does -1 through
	 * UNKONWN's own entry.
	 */
	public static PayState enumValueof(int code) {
		for (PayState state : PayState.values()) {
			if (state.getCode() == code) {
				return state;
			}
		}
		return UNKONWN;
	}
}
