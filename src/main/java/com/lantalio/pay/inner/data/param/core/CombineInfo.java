package com.lantalio.pay.inner.data.param.core;

import com.lantalio.pay.inner.data.response.core.PayInfo;

import java.io.Serializable;

/**
* 组合支付输入支付密码的数据模型
* 
* @ClassName: CombineInfo
* @Description: 如果后期添加新的支付渠道，请在此类中添加所有的属性字段
 */
public class CombineInfo implements Serializable {

	/**
	 * Instances are serialized; keeping serialVersionUID at 1 lets older serialized forms still
	 * load after fields are added, as the class note asks.
	 */
	private static final long serialVersionUID = 1L;
	
	public int type;//渠道类型 1：积分 2：领取的优惠券 3：手机支付 4：账户余额 5：使用金券 6：充值
	public String venderId; //手机支付类型
	public String payAmount;//该渠道输入的金额
	
	public String couponNo;
	
	public String payType;
	public String telCode;
	public String phone;
	public String vcodeBusiType;

	public PayInfo.CtripGoldRule ctripGoldRule;

}
