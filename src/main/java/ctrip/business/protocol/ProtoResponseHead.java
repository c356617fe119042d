/*
 * Holds the head fields of a response whose body is protobuf. Each field's annotation gives its
 * protobuf tag, label and wire type, and the field starts at the default written here.
 */
package ctrip.business.protocol;

import ctrip.business.BusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

import java.util.ArrayList;

/**
 * The protobuf head of a response of body type 6: the counterpart of the 73-byte fixed head.
 */
public class ProtoResponseHead extends BusinessBean {

    /**
     * Tags 1 to 8 are what identify these fields on the wire, so changing a tag or its type breaks
     * exchange with the other side even if the field keeps its name.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.ENUM)
    public DataFormat encoding = DataFormat.Normal;

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int packetKind = 1;

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String tag = "";

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String uuid = "";

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String sessionKey = "";

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String serverAddress = "";

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.BOOL)
    public boolean compressed = false;

    /**
     * Repeated message field: each cookie is one embedded CookieEntry sent under tag 8. The list
     * starts empty, never null.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 8, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<CookieEntry> cookies = new ArrayList<>();
}
