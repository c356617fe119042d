package ctrip.business.protocol;

import ctrip.business.BusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * One name/value pair of the cookies that travel in the protobuf head.
 */
public class CookieEntry extends BusinessBean {

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String name = "";

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String value = "";
}
