/*
 * A wire bean that is Cloneable. Each field carries its slot for the business serializer (index,
 * counted from 0) and for protobuf (tag, always index plus 1). Strings go out as Dynamic/STRING
 * and ints as Int4/INT32, that is 32-bit. Every field is optional, and an unset field keeps its
 * default of an empty string or 0.
 */
package ctrip.android.pay.business.model;

import ctrip.business.BusinessBean;
import ctrip.business.handle.annotation.BusinessFieldAnnotation;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * One QR-code pay card of the list in PayCheckResponse (SdkQRCardInfo). status 1 marks a card that cannot pay now; cardCategory 1 is a credit card.
 */
public class BankCard extends BusinessBean implements Cloneable {
    /**
     * SdkScanCodeInfo.cardInfoId and QRCodeImageLoader.findBankCardById match against this id.
     */
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 0, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 1, label = Label.OPTIONAL)
    public String cardInfoId = "";
    /**
     * QRCodeImageLoader.findBankCard looks a card up by this key. The first card with an equal id
     * wins, so a duplicate id hides any later card.
     */
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 1, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 2, label = Label.OPTIONAL)
    public String cardRecordId = "";
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 2, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 3, label = Label.OPTIONAL)
    public String cardName = "";
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 3, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 4, label = Label.OPTIONAL)
    public String bankName = "";
    /**
     * The bank code is kept as text. QRCodeImageLoader.showBankIcon parses it as an integer, so
     * "12" gives 12, while empty or non-numeric text gives 0.
     */
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 4, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 5, label = Label.OPTIONAL)
    public String bankCode = "";
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 5, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 6, label = Label.OPTIONAL)
    public String phone = "";
    /**
     * The three int fields are all Int4 for the business serializer and INT32 for protobuf.
     */
    @BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 6, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.INT32, tag = 7, label = Label.OPTIONAL)
    public int cardType = 0;
    @BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 7, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.INT32, tag = 8, label = Label.OPTIONAL)
    public int cardCategory = 0;
    @BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 8, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.INT32, tag = 9, label = Label.OPTIONAL)
    public int status = 0;

}
