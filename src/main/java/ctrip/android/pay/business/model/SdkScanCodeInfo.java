/*
 * Two string ids of a recent QR-code payment, with serializer indexes from 0 and protobuf tags
 * from 1. Both ids default to empty.
 */
package ctrip.android.pay.business.model;

import ctrip.business.BusinessBean;
import ctrip.business.handle.annotation.BusinessFieldAnnotation;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * One recent QR-code payment: the code shown and the card it was shown for.
 */
public class SdkScanCodeInfo extends BusinessBean implements Cloneable {
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 0, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 1, label = Label.OPTIONAL)
    public String scanCodeId = "";
    /**
     * The id to match against BankCard.cardInfoId. QRCodeImageLoader.findBankCardById uses it to
     * find the card, and returns null when no card in the list has it.
     */
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 1, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 2, label = Label.OPTIONAL)
    public String cardInfoId = "";

}
