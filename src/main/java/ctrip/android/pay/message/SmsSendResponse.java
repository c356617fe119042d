/*
 * Holds the reply to an SMS send: a result code, a message, and optional smsId and expireTime
 * strings. The service code matches SmsSendRequest. clone forwards to copy, which returns null if
 * the superclass clone fails.
 */
package ctrip.android.pay.message;

import ctrip.business.BusinessBean;
import ctrip.business.handle.annotation.BusinessFieldAnnotation;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class SmsSendResponse extends BusinessBean implements Cloneable
{

	/* 0 = Success;1 = Fault =  失败;*/
	@BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 0, require = true, format = "", remark = "0 = Success;1 = Fault =  失败;")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int resultCode = 0;

	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 1, require = true, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
	public String message = "";

	/**
	 * smsId and expireTime are optional and default to "". A failed send (resultCode 1) can leave
	 * both empty.
	 */
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 2, require = false, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
	public String smsId = "";

	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 3, require = false, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
	public String expireTime = "";

	public SmsSendResponse()
	{
		realServiceCode = "31001313";
	}

	/**
	 * Prints any cloning exception and returns null, so callers of copy or clone must handle null.
	 */
	public SmsSendResponse copy()
	{
		try
		{
			return (SmsSendResponse) super.clone();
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
