/*
 * Carries a request to send an SMS code to a phone number. It repeats the client fields of
 * PaymentInitRequest (version, platform, appVersion, channel) at the same indexes 0 to 3, then
 * adds referrer, phone and smsFlags. The constructor sets the service code that SmsSendResponse
 * also uses. clone forwards to copy.
 */
package ctrip.android.pay.message;

import ctrip.business.BusinessBean;
import ctrip.business.handle.annotation.BusinessFieldAnnotation;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class SmsSendRequest extends BusinessBean implements Cloneable
{

	@BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 0, require = true, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int version = 0;

	/* 1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid*/
	@BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 1, require = true, format = "", remark = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
	public int platform = 0;

	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 2, require = true, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
	public String appVersion = "";

	/* QUNAR:qunar来源*/
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 3, require = true, format = "", remark = "QUNAR:qunar来源")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
	public String channel = "";

	/**
	 * referrer at index 4 is optional, while phone at index 5 is required. The positional order is
	 * therefore not grouped by whether a field is required.
	 */
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 4, require = false, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING)
	public String referrer = "";

	/**
	 * phone is required but defaults to "". The caller must set it, because the bean itself does
	 * not reject an empty value.
	 */
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 5, require = true, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
	public String phone = "";

	/* 位运算：;1: 携程短信*/
	@BusinessFieldAnnotation(type = SerializeType.Int10, length = 0, index = 6, require = false, format = "", remark = "位运算：;1: 携程短信")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.INT32)
	public int smsFlags = 0;

	public SmsSendRequest()
	{
		// Uses the same service code as SmsSendResponse, so a request and its reply are routed
		// together.
		realServiceCode = "31001313";
	}

	/**
	 * Returns the superclass clone cast to SmsSendRequest. A failure prints the stack trace and
	 * yields null instead of propagating.
	 */
	public SmsSendRequest copy()
	{
		try
		{
			return (SmsSendRequest) super.clone();
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Delegates to copy, which gives clone the same null-on-failure behaviour.
	 */
	@Override
	public Object clone()
	{
		return copy();
	}
}
