package com.ctrip.ubt.mobile.common;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.im.ubt.proto.EventBatchContainer.EventBatch;
import com.lantalio.atom.im.ubt.proto.KeyValue;
import com.lantalio.atom.im.ubt.proto.TraceEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns a message stored in the JSON form into an event batch: one trace keyed by the message
 * type, whose values are the body's values in order (as JSON text).
 */
public enum MessageFiller {
    INSTANCE;

    /**
     * Null when the message has no JSON data or no header.
     */
    public EventBatch toEventBatch(Message2 message) {
        UBTData data = message.getUbtData();
        if (data == null || data.getHeader() == null) {
            return null;
        }
        List<KeyValue> values = new ArrayList<KeyValue>();
        List<Object> body = data.getBody() == null ? Collections.emptyList() : data.getBody().getData();
        for (int i = 0; i < body.size(); i++) {
            values.add(new KeyValue(String.valueOf(i), JSON.toJSONString(body.get(i))));
        }
        TraceEntry trace = new TraceEntry.Builder()
                .timestamp(message.getOfferTime())
                .key(data.getHeader().getType())
                .data(values)
                .build();
        return new EventBatch.EventBatchBuilder().traces(Collections.singletonList(trace)).build();
    }
}
