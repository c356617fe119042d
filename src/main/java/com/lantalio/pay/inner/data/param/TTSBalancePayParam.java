/*
 * Parameter object for a payment request with twenty string fields. They cover order, amount,
 * user, password or SMS code, device, token, cashier, promotion and verification-code data.
 * fastjson writes every field in the order the annotation lists.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

@JSONType(orders={"orderNo", "domain", "payDate", "amount", "userId", "password",
        "authCode", "payForm", "clientVid", "payToken", "orderExtraInfo", "mobilePwdType", "venderId",
        "hbToken", "fKey", "cashierType", "qmpExtraInfo", "phone", "telCode", "vcodeBusiType"})
public class TTSBalancePayParam extends BaseParam {

	private static final long serialVersionUID = 1L;

	/**
	 * 支付订单号
	 */
	public String orderNo;

	/**
	 * 专业版 (国内机票:flight  国际机票:flightvii 火车票:train 酒店:hotel 度假:normal)
	 */
	public String domain;

	// No format is checked here; the caller's string is passed through as it is.
	public String payDate;

	/**
	 * 支付单总金额(单位分)
	 */
	public String amount;

	/**
	 * 用户ID (userSlt + userAlianId)
	 */
	public String userId;

	/**
	 * 用户输入的小额免密密码
	 */
	public String password;

	/**
	 * 用户输入的短信验证码
	 */
	public String authCode;

	/**
	 * 支付方式
	 */
	public String payForm;

	/**
	 * 设备号 (支付设备信息，DeviceId)，或IP
	 */
	public String clientVid;

	/**
	 * loki返回的支付鉴权token
	 */
	public String payToken;

	/**
	 * 支付时上传的订单关联信息
	 */
	public String orderExtraInfo;

	/**
	 * 移动控件传giftPwd使用，目前用于礼品卡和超级大礼包
	 */
	public String mobilePwdType;

	/**
	 * 个人专业版传user
	 */
	public String venderId;

    /**
     * SIT：hbToken
     */
    public String hbToken;

    /**
     * UAT及生产：fKey
     */
    public String fKey;
    /**
     * 收银台标识
     */
    public String cashierType;
    /**
     * 营销信息，主要是优惠券使用信息
     */
    public String qmpExtraInfo;

    // These three come last in the serialization order, after qmpExtraInfo.
    public String phone;
    public String telCode;
    public String vcodeBusiType;
}
