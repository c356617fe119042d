/*
 * Latitude and longitude travel as strings, so the caller chooses their decimal format. A
 * coordinate that is never set goes out as two empty strings.
 */
package ctrip.android.pay.business.model;

import ctrip.business.BusinessBean;
import ctrip.business.handle.annotation.BusinessFieldAnnotation;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * A coordinate sent with PayInfoRequest, as decimal text.
 */
public class BasicCoordinate extends BusinessBean implements Cloneable {
    /**
     * Latitude takes serializer index 0 and protobuf tag 1. Longitude takes index 1 and tag 2,
     * keeping the tag one above the index.
     */
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 0, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 1, label = Label.OPTIONAL)
    public String latitude = "";
    @BusinessFieldAnnotation(type = SerializeType.Dynamic, length = 0, index = 1, require = false, listType = "", remark = "")
    @ProtoBufferField(type = Datatype.STRING, tag = 2, label = Label.OPTIONAL)
    public String longitude = "";

}
