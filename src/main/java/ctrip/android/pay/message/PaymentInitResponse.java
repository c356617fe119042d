/*
 * Holds the reply to the payment-initialisation call: a result code, a message, and an optional
 * pay order id and pay URL. Its realServiceCode matches PaymentInitRequest's value, which ties the
 * two together. clone forwards to copy, which calls the superclass clone.
 */
package ctrip.android.pay.message;

import ctrip.business.BusinessBean;
import ctrip.business.handle.annotation.BusinessFieldAnnotation;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class PaymentInitResponse extends BusinessBean implements Cloneable
{

	/* 0 = Success;1 = Fault =  失败;*/
	@BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 0, require = true, format = "", remark = "0 = Success;1 = Fault =  失败;")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int resultCode = 0;

	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 1, require = true, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
	public String message = "";

	/**
	 * payOrderId and payUrl are optional and default to "", so an empty string rather than null
	 * means the server sent no value.
	 */
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 2, require = false, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
	public String payOrderId = "";

	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 3, require = false, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
	public String payUrl = "";

	public PaymentInitResponse()
	{
		realServiceCode = "31001311";
	}

	/**
	 * Prints the error and returns null if the superclass clone throws. clone passes that null
	 * straight through.
	 */
	public PaymentInitResponse copy()
	{
		try
		{
			return (PaymentInitResponse) super.clone();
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
