/*
 * Holds the reply to a signature request. The server returns a result code, a required session id,
 * and up to four optional strings: signature, payload, sign and sessionKey. The constructor fixes
 * the service code, and clone forwards to copy, which calls the superclass clone and yields null
 * on failure.
 */
package ctrip.android.pay.message;

import ctrip.business.BusinessBean;
import ctrip.business.handle.annotation.BusinessFieldAnnotation;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 获取签名Response
 */
public class SignatureResponse extends BusinessBean implements Cloneable
{

	/* 0 = Success;1 = Fault =  失败;;10：签名超时; */
	@BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 0, require = true, format = "", remark = "0 = Success;1 = Fault =  失败;;10：签名超时;")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int resultCode = 0;

	/**
	 * sessionId is the only required field besides resultCode. A response with code 1 or 10 may
	 * still carry it while leaving the signing fields empty.
	 */
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 1, require = true, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
	public String sessionId = "";

	/**
	 * signature, payload, sign and sessionKey are all optional and default to "". Read them only
	 * after checking resultCode is 0.
	 */
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 2, require = false, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
	public String signature = "";

	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 3, require = false, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
	public String payload = "";

	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 4, require = false, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING)
	public String sign = "";

	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 5, require = false, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
	public String sessionKey = "";

	public SignatureResponse()
	{
		// Sets this response's own service code, distinct from the payment and SMS pairs.
		realServiceCode = "31001312";
	}

	/**
	 * Any exception from the superclass clone is printed and turned into a null result.
	 */
	public SignatureResponse copy()
	{
		try
		{
			return (SignatureResponse) super.clone();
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
