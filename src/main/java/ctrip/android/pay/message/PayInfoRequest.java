/*
 * Carries client platform, session token, source, app version, feature flags, device and merchant
 * identifiers, location coordinates and a payload, using the same service code string as
 * PayCheckResponse. Fields are serialized by index for the business serializer and by tag for
 * protobuf, with the tag equal to the index plus one. Many fields are marked require = true.
 * copy() shallow-clones the bean and reassigns the coordinate list, and clone() delegates to it.
 */
package ctrip.android.pay.message;

import ctrip.android.pay.business.model.BasicCoordinate;
import ctrip.business.BusinessBean;
import ctrip.business.handle.annotation.BusinessFieldAnnotation;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.BeanListCloner;

import java.util.ArrayList;

public class PayInfoRequest extends BusinessBean implements Cloneable {
    @BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 0, require = true, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.INT32, tag = 1, label = Label.OPTIONAL)
    public int sourceType = 0;
    /**
     * The remark maps 1 to 7 onto iOS, Android and Windows Phone native or hybrid clients and H5.
     * 0 is only the unset default and is not one of them.
     */
    @BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 1, require = true, listType = "", remark = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid")
    @ProtoBufferField(type = Datatype.INT32, tag = 2, label = Label.OPTIONAL)
    public int platform = 0;
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 2, require = true, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 3, label = Label.OPTIONAL)
    public String token = "";
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 3, require = true, listType = "", remark = "qunar:qunar来源;fin-qunar,fin-ctrip,fin-fin:金融app来源")
    @ProtoBufferField(type = Datatype.STRING, tag = 4, label = Label.OPTIONAL)
    public String source = "";
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 4, require = true, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 5, label = Label.OPTIONAL)
    public String appVersion = "";
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 5, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 6, label = Label.OPTIONAL)
    public String extra = "";
    /**
     * This is a bit field. Per the remark, bit value 1 enables the payment code: set it with flags
     * |= 1 and test it with (flags & 1) != 0. The remark defines no other bits.
     */
    @BusinessFieldAnnotation(type = SerializeType.Int10, length = 0, index = 6, require = false, listType = "", remark = "位运算：;1: 开启付款码")
    @ProtoBufferField(type = Datatype.INT32, tag = 7, label = Label.OPTIONAL)
    public int flags = 0;
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 7, require = true, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 8, label = Label.OPTIONAL)
    public String payCode = "";
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 8, require = true, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 9, label = Label.OPTIONAL)
    public String deviceId = "";
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 9, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 10, label = Label.OPTIONAL)
    public String merchantId = "";
    /**
     * Starts as an empty list rather than null. copy() gives each copy a list from
     * BeanListCloner.cloneList.
     */
    @BusinessFieldAnnotation(type = SerializeType.List, length = 0, index = 10, require = false, listType = "BasicCoordinate", remark = "")
    @ProtoBufferField(type = Datatype.MESSAGE, tag = 11, label = Label.REPEATED)
    public ArrayList<BasicCoordinate> coordinates = new ArrayList<BasicCoordinate>();
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 11, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 12, label = Label.OPTIONAL)
    public String payload = "";

    public PayInfoRequest() {
        super();
        // realServiceCode is not declared here; it is assigned after super(), so this value
        // replaces whatever the parent constructor left.
        realServiceCode = "31001309";
    }

    /**
     * Strings and ints need no copying, so only coordinates is reassigned. If any exception
     * occurs, tResult stays null and is returned after the stack trace is printed.
     */
    public PayInfoRequest copy() {
        PayInfoRequest tResult = null;
        try {
            tResult = (PayInfoRequest) super.clone();
            tResult.coordinates = BeanListCloner.cloneList(coordinates);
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
