package com.lantalio.pay.outer.utils;

/**
 * Result codes of a guarantee order; the server answers a guarantee with the same codes as a
 * payment (see PayState).
 */
public enum GuaranteeState {

	GUARANTEE_SUCCESS(0, "担保成功"),
	GUARANTEE_FAILED(1, "担保失败"),
	GUARANTEE_ONPAY(2, "担保处理中"),
	CANCEL(-2, "取消"),
	UNKONWN(-1, "未知"),
	DUPLICATE_GUARANTEE(1200001, "重复担保"),
	HY_REFRESH(5000001, "hy前检验失败刷新收银台"),
	HY_REFRESH_BY_PRICE_CHANGE(15000001, "hy变价导致前校验失败刷新收银台"),
	HY_REFRESH_BY_ERROR(15100000, "hy其他原因导致前校验失败刷新收银台"),
	HY_NO_REFRESH(5000002, "hy前校验失败不刷新收银台");

	private final int code;
	private final String name;

	GuaranteeState(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public final int getCode() {
		return code;
	}

	public final String getName() {
		return name;
	}

	public static GuaranteeState enumValueof(int code) {
		for (GuaranteeState state : GuaranteeState.values()) {
			if (state.getCode() == code) {
				return state;
			}
		}
		return UNKONWN;
	}
}
