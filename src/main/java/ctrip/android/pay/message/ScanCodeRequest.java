/*
 * Carries client platform, client token, source tag, app version, a history of recent scan codes,
 * risk flags, and card, device and order identifiers. Fields map to the business serializer by
 * index and to protobuf by tag, with the tag equal to the index plus one. copy() shallow-clones
 * the bean and reassigns the scanCodes list, and clone() delegates to it.
 */
package ctrip.android.pay.message;

import ctrip.android.pay.business.model.SdkScanCodeInfo;
import ctrip.business.BusinessBean;
import ctrip.business.handle.annotation.BusinessFieldAnnotation;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.BeanListCloner;

import java.util.ArrayList;

public class ScanCodeRequest extends BusinessBean implements Cloneable {
	@BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 0, require = true, listType = "", remark = "")
	@ProtoBufferField(type = Datatype.INT32, tag = 1, label = Label.OPTIONAL)
	public int sourceType = 0;
	@BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 1, require = true, listType = "", remark = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid")
	@ProtoBufferField(type = Datatype.INT32, tag = 2, label = Label.OPTIONAL)
	public int platform = 0;
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 2, require = true, listType = "", remark = "")
	@ProtoBufferField(type = Datatype.STRING, tag = 3, label = Label.OPTIONAL)
	public String clientToken = "";
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 3, require = true, listType = "", remark = "QUNAR:qunar来源")
	@ProtoBufferField(type = Datatype.STRING, tag = 4, label = Label.OPTIONAL)
	public String sourceTag = "";
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 4, require = true, listType = "", remark = "")
	@ProtoBufferField(type = Datatype.STRING, tag = 5, label = Label.OPTIONAL)
	public String appVersion = "";
	/**
	 * Per the remark, this holds the last 10 scan code and card info id entries, sent in reverse
	 * order. Nothing in this class enforces the limit of 10.
	 */
	@BusinessFieldAnnotation(type = SerializeType.List, length = 0, index = 5, require = false, listType = "SdkScanCodeInfo", remark = "最近10次scanCodeId和CardInfoId信息，下发顺序逆序")
	@ProtoBufferField(type = Datatype.MESSAGE, tag = 6, label = Label.REPEATED)
	public ArrayList<SdkScanCodeInfo> scanCodes = new ArrayList<SdkScanCodeInfo>();
	/**
	 * This is a bit field. Per the remark, bit value 1 requests supplementary risk-control
	 * verification, tested as (riskFlags & 1) != 0.
	 */
	@BusinessFieldAnnotation(type = SerializeType.Int10, length = 0, index = 6, require = false, listType = "", remark = "位运算：;1: 风控补充验证")
	@ProtoBufferField(type = Datatype.INT32, tag = 7, label = Label.OPTIONAL)
	public int riskFlags = 0;
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 7, require = false, listType = "", remark = "")
	@ProtoBufferField(type = Datatype.STRING, tag = 8, label = Label.OPTIONAL)
	public String cardInfoId = "";
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 8, require = false, listType = "", remark = "")
	@ProtoBufferField(type = Datatype.STRING, tag = 9, label = Label.OPTIONAL)
	public String deviceId = "";
	@BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 9, require = false, listType = "", remark = "")
	@ProtoBufferField(type = Datatype.STRING, tag = 10, label = Label.OPTIONAL)
	public String orderId = "";

	public ScanCodeRequest() {
		super();
		// This code differs from the "31001309" used by PayInfoRequest and PayCheckResponse.
		realServiceCode = "31001310";
	}

	/**
	 * After super.clone(), only scanCodes is reassigned, from BeanListCloner.cloneList; the
	 * remaining fields are ints or Strings. A failed clone prints its trace and yields null.
	 */
	public ScanCodeRequest copy() {
		ScanCodeRequest tResult = null;
		try {
			tResult = (ScanCodeRequest) super.clone();
			tResult.scanCodes = BeanListCloner.cloneList(scanCodes);
		} catch (Exception err) {
			err.printStackTrace();
		}
		return tResult;
	}

	/**
	 * Returns copy() unchanged, including a null result.
	 */
	@Override
	public Object clone() {
		return copy();
	}
}
