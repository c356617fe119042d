/*
 * Declares the payment-initialisation request as a set of public fields that a business serializer
 * reads through annotations. Each field carries both a positional BusinessFieldAnnotation index
 * and a protobuf tag, so one bean can be encoded in either format. The constructor stamps
 * realServiceCode with the same value PaymentInitResponse uses, which pairs the request with its
 * reply. Copying runs along one path: clone forwards to copy, and copy calls the superclass clone.
 */
package ctrip.android.pay.message;

import ctrip.business.BusinessBean;
import ctrip.business.handle.annotation.BusinessFieldAnnotation;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class PaymentInitRequest extends BusinessBean implements Cloneable
{

	/**
	 * In every field of this class, the protobuf tag equals the annotation index plus one; version
	 * is index 0, tag 1. When inserting or reordering fields, keep both numbers in step.
	 */
	@BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 0, require = true, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int version = 0;

	/* 1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid*/
	@BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 1, require = true, format = "", remark = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
	public int platform = 0;

	/**
	 * String fields start as "" rather than null. A freshly built request therefore has each
	 * required string present but empty until the caller fills it.
	 */
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 2, require = true, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
	public String appVersion = "";

	/* QUNAR:qunar来源*/
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 3, require = true, format = "", remark = "QUNAR:qunar来源")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
	public String channel = "";

	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 4, require = true, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING)
	public String deviceId = "";

	/* 位运算：;1: 关闭付款码;2:关闭小额免密;4:开启小额免密*/
	@BusinessFieldAnnotation(type = SerializeType.Int10, length = 0, index = 5, require = false, format = "", remark = "位运算：;1: 关闭付款码;2:关闭小额免密;4:开启小额免密")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.INT32)
	public int flags = 0;

	/**
	 * Fields from flags (index 5) onward are require = false, while indexes 0 to 4 are required.
	 * Because flags is a bit set, values combine by OR: 1 | 4 gives 5, which sets both bits.
	 */
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 6, require = false, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING)
	public String userAgent = "";

	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 7, require = false, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.STRING)
	public String token = "";

	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 8, require = false, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 9, type = ProtoBufferField.Datatype.STRING)
	public String language = "";

	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 9, require = false, format = "", remark = "")
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 10, type = ProtoBufferField.Datatype.STRING)
	public String city = "";

	public PaymentInitRequest()
	{
		// The constructor sets the service code, so every instance is routed under it without the
		// caller doing anything.
		realServiceCode = "31001311";
	}

	/**
	 * Returns the superclass clone cast to this type. If cloning throws, the stack trace is
	 * printed and null is returned, so callers must check for null.
	 */
	public PaymentInitRequest copy()
	{
		try
		{
			return (PaymentInitRequest) super.clone();
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Forwards to copy instead of calling super.clone directly, so clone gets the same
	 * null-on-failure handling. Because copy calls super.clone, the two methods do not recurse
	 * into each other.
	 */
	@Override
	public Object clone()
	{
		return copy();
	}
}
