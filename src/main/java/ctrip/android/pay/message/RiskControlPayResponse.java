/*
 * Holds the result of one poll for a payment's outcome. resultCode decides what the caller does
 * next: 0 means poll again, 2 calls for extra risk verification described by verifyMode, and 11 or
 * 12 end with failure or success. The annotation remark on resultCode also lists codes 21, 22 and
 * 24. Its service code differs from the payment-initialisation pair. clone forwards to copy.
 */
package ctrip.android.pay.message;

import ctrip.business.BusinessBean;
import ctrip.business.handle.annotation.BusinessFieldAnnotation;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 支付结果轮询Response
 */
public class RiskControlPayResponse extends BusinessBean implements Cloneable
{

	/* 0 = Success = 未获取到结果，继续轮训;1 = Fault =  失败;2 = 风控补充验证;11 = 扣款失败;12 = 扣款成功; */
	@BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 0, require = true, format = "", remark = "0 = Success = 未获取到结果，继续轮训;1 = Fault =  失败;2 = 风控补充验证;11 = 扣款失败;12 = 扣款成功;;//21:支付密码锁定;22:支付密码不正确;24:短信验证码验证失败")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int resultCode = 0;

	/**
	 * message is required, like resultCode. Every later field except riskType is optional and
	 * stays "" or 0 when absent.
	 */
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 1, require = true, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
	public String message = "";

	/**
	 * tradeNo is optional, so a poll that returns 0 (keep polling) can leave it as the empty
	 * default.
	 */
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 2, require = false, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
	public String tradeNo = "";

	/**
	 * riskType is required and uses Int10 encoding, unlike the optional Int4 verifyMode below. The
	 * two are therefore serialized differently even though both are INT32 in protobuf.
	 */
	@BusinessFieldAnnotation(type = SerializeType.Int10, length = 0, index = 3, require = true, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.INT32)
	public int riskType = 0;

	/* 1: 风控补充验证--短信;2:风控补充验证-密码/指纹*/
	@BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 4, require = false, format = "", remark = "1: 风控补充验证--短信;2:风控补充验证-密码/指纹")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.INT32)
	public int verifyMode = 0;

	/* 风控补充验证时，从这里取mchname，支付成功时，将完整信息给到钱包结果详情页*/
	/* {; "mchname": "好时代餐厅",; "amount": 120,; "orderno": "12344512319313813131313",; "reqtime": "2014-12-04 01:12:23",; "status": "支付成功",; "paytype": "交通银行";} */
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 5, require = false, format = "", remark = "风控补充验证时，从这里取mchname，支付成功时，将完整信息给到钱包结果详情页;{; \"mchname\": \"好时代餐厅\",; \"amount\": 120,; \"orderno\": \"12344512319313813131313\",; \"reqtime\": \"2014-12-04 01:12:23\",; \"status\": \"支付成功\",; \"paytype\": \"交通银行\";} ")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
	public String mchName = "";

	/* 风控或支付成功时，对应的卡*/
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 6, require = false, format = "", remark = "风控或支付成功时，对应的卡")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING)
	public String cardInfo = "";

	public RiskControlPayResponse()
	{
		// Sets the service code shared by every poll response instance.
		realServiceCode = "31001310";
	}

	/**
	 * Returns the superclass clone, or prints the exception and returns null, so a failed copy
	 * shows up as null rather than as a thrown error.
	 */
	public RiskControlPayResponse copy()
	{
		try
		{
			return (RiskControlPayResponse) super.clone();
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Object clone()
	{
		return copy();
	}
}
