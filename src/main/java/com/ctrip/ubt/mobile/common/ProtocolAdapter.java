/*
 * Builds the JSON-form UBTData for a stored message from the entries of its event batch that match
 * its type. The public convert picks the entry list by type string. The private convert fills the
 * header from the message and its event entry, and fields flattens each protobuf entry by
 * reflection. Every path reads the message's event batch, so the batch must be set.
 */
package com.ctrip.ubt.mobile.common;

import com.lantalio.atom.im.ubt.proto.EventEntry;
import com.lantalio.atom.im.ubt.proto.HybridEntry;
import com.lantalio.atom.im.ubt.proto.KeyValue;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns a stored message into the JSON form the HTTP collector takes: a header of type, version
 * and the common values (app id, visitor id, client code), and a body with one item per entry.
 * An entry is the list of its fields in tag order, key/value lists as maps; a hybrid entry is its
 * data text alone.
 */
public class ProtocolAdapter {

    public static UBTData toPageView(Message2 message) {
        return convert(message, message.getEventBatch().pageViews);
    }

    public static UBTData toMetric(Message2 message) {
        return convert(message, message.getEventBatch().metrics);
    }

    public static UBTData toMonitor(Message2 message) {
        return convert(message, message.getEventBatch().monitors);
    }

    public static UBTData toAction(Message2 message) {
        return convert(message, message.getEventBatch().actions);
    }

    public static UBTData toTrace(Message2 message) {
        return convert(message, message.getEventBatch().traces);
    }

    public static UBTData toHybrid(Message2 message) {
        return convert(message, message.getEventBatch().hybrids);
    }

    public static UBTData toMalfunction(Message2 message) {
        return convert(message, message.getEventBatch().malfunctions);
    }

    /**
     * By the message's type (m_pv, m_metric, m_monitor, m_action, m_trace, m_hybrid,
     * m_malfunction); null for another type.
     */
    public static UBTData convert(Message2 message, String type) {
        // Matching is exact and case-sensitive, so a type such as M_PV falls through to null.
        if ("m_pv".equals(type)) return toPageView(message);
        if ("m_metric".equals(type)) return toMetric(message);
        if ("m_monitor".equals(type)) return toMonitor(message);
        if ("m_action".equals(type)) return toAction(message);
        if ("m_trace".equals(type)) return toTrace(message);
        if ("m_hybrid".equals(type)) return toHybrid(message);
        if ("m_malfunction".equals(type)) return toMalfunction(message);
        return null;
    }

    /**
     * The header's common list holds appId, vid and clientCode in that order, or stays empty when
     * the batch has no event entry. The body gets one item per entry, in list order.
     */
    private static UBTData convert(Message2 message, List<? extends Message> entries) {
        Header header = new Header();
        header.setType(message.getType());
        header.setVersion(message.getVersion());
        List<Object> common = new ArrayList<Object>();
        EventEntry event = message.getEventBatch().eventEntry;
        if (event != null) {
            common.add(event.appId);
            common.add(event.vid);
            common.add(event.clientCode);
        }
        header.setCommon(common);

        Body body = new Body();
        for (Message entry : entries) {
            // A hybrid entry contributes only its data string, not a list of fields.
            body.addData(entry instanceof HybridEntry ? ((HybridEntry) entry).data : fields(entry));
        }
        UBTData data = new UBTData();
        data.setHeader(header);
        data.setBody(body);
        return data;
    }

    /**
     * Only public fields carrying a ProtoField annotation count, inherited ones included. The
     * TreeMap orders values by tag, so fields tagged 2 = "b" and 1 = "a" give ["a", "b"]. A null
     * field stays in the list as null, so later positions keep their places.
     */
    private static List<Object> fields(Message entry) {
        TreeMap<Integer, Object> byTag = new TreeMap<Integer, Object>();
        for (Field field : entry.getClass().getFields()) {
            ProtoField proto = field.getAnnotation(ProtoField.class);
            if (proto == null) {
                continue;
            }
            try {
                Object value = field.get(entry);
                // A list of KeyValue becomes a map in list order. A repeated key keeps its first
                // position but takes the later value.
                if (value instanceof List && proto.messageType() == KeyValue.class) {
                    Map<String, String> map = new LinkedHashMap<String, String>();
                    for (Object item : (List<?>) value) {
                        map.put(((KeyValue) item).key, ((KeyValue) item).value);
                    }
                    value = map;
                }
                byTag.put(proto.tag(), value);
            } catch (IllegalAccessException e) {
                // Rethrown unchecked, so callers of convert need not handle reflection errors.
                throw new IllegalStateException(e);
            }
        }
        return new ArrayList<Object>(byTag.values());
    }
}
