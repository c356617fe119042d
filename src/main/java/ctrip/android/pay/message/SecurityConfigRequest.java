/*
 * Carries client platform, business line, a flag, an error category and extra info, with every
 * field marked require = true. It sets the same service code string as CardBinResponse. copy() is
 * a plain shallow clone because every field is an int or String.
 */
package ctrip.android.pay.message;

import ctrip.business.BusinessBean;
import ctrip.business.handle.annotation.BusinessFieldAnnotation;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class SecurityConfigRequest extends BusinessBean implements Cloneable {
    @BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 0, require = true, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.INT32, tag = 1, label = Label.OPTIONAL)
    public int sourceType = 0;
    @BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 1, require = true, listType = "", remark = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid")
    @ProtoBufferField(type = Datatype.INT32, tag = 2, label = Label.OPTIONAL)
    public int platform = 0;
    /**
     * The remark lists business lines: 0 global, single digits for top-level lines, and longer
     * codes for finer lines. For example, 101 and 102 sit under flight 1, and 301 to 303 under
     * hotel 3.
     */
    @BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 2, require = true, listType = "", remark = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;5 = Vacation = 旅游;51=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);13 = Liner=邮轮;14=Bus=汽车票;15=PackageInternational=海外机酒;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;2001 = TravelTicket = 礼品卡售卖;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫")
    @ProtoBufferField(type = Datatype.INT32, tag = 3, label = Label.OPTIONAL)
    public int businessType = 0;
    @BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 3, require = true, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.INT32, tag = 4, label = Label.OPTIONAL)
    public int flag = 0;
    /**
     * The remark gives 1 message error, 2 client error, 3 network error and 4 framework error. 0
     * is only the unset default.
     */
    @BusinessFieldAnnotation(type = SerializeType.Int4, length = 0, index = 4, require = true, listType = "", remark = "1=报文错误;2=客户端错误;3=网络错误;4=框架错误;")
    @ProtoBufferField(type = Datatype.INT32, tag = 5, label = Label.OPTIONAL)
    public int errorType = 0;
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 5, require = true, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 6, label = Label.OPTIONAL)
    public String extraInfo = "";

    public SecurityConfigRequest() {
        super();
        realServiceCode = "31001401";
    }

    /**
     * There are no list fields, so super.clone() alone yields the copy. Any exception prints a
     * trace and returns null, which clone() passes on.
     */
    public SecurityConfigRequest copy() {
        SecurityConfigRequest tResult = null;
        try {
            tResult = (SecurityConfigRequest) super.clone();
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
