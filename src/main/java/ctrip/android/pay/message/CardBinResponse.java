/*
 * Carries a result code and message, mapped for both the business serializer and protobuf, and
 * copies itself with a shallow clone.
 */
package ctrip.android.pay.message;

import ctrip.business.BusinessBean;
import ctrip.business.handle.annotation.BusinessFieldAnnotation;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class CardBinResponse extends BusinessBean implements Cloneable {
	/**
	 * The remark gives 0 success, 1 bad card number, 2 unsupported card BIN. Because the default
	 * is 0, an instance that was never filled in reads as success.
	 */
	@BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 0, require = true, listType = "", remark = "0 = Success = 成功;1 = Fail = 卡号错误;2=UnSuportBin=不支持此卡Bin;")
	@ProtoBufferField(type = Datatype.INT32, tag = 1, label = Label.OPTIONAL)
	public int resultCode = 0;
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 1, require = false, listType = "", remark = "")
	@ProtoBufferField(type = Datatype.STRING, tag = 2, label = Label.OPTIONAL)
	public String resultMessage = "";

	public CardBinResponse() {
		super();
		realServiceCode = "31001401";
	}

	/**
	 * super.clone() is enough because both fields are an int and an immutable String. On any
	 * exception the trace is printed and null is returned, and clone() passes that null on.
	 */
	public CardBinResponse copy() {
		CardBinResponse tResult = null;
		try {
			tResult = (CardBinResponse) super.clone();
		} catch (Exception err) {
			err.printStackTrace();
		}
		return tResult;
	}

	@Override
	public Object clone() {
		return copy();
	}
}
