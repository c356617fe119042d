package ctrip.business.handle.serializer;

import ctrip.business.handle.ByteStreamReader;
import ctrip.business.handle.BytesWriter;
import ctrip.business.handle.FieldDescriptor;

import java.io.UnsupportedEncodingException;

/**
 * Reads and writes one kind of field in the fixed-width wire format.
 */
public abstract class Serializer {

	public abstract Object deserialize(ByteStreamReader reader, FieldDescriptor fieldDescriptor);

	public abstract void serialize(BytesWriter writer, FieldDescriptor filed, Object value) throws UnsupportedEncodingException;
}
