/*
 * Moves int fields through the fixed-width format as space-padded decimal text, with the width
 * chosen by size from the field's SerializeType. Outside production builds, reading also logs each
 * field's name, width and value.
 */
package ctrip.business.handle.serializer;

import ctrip.business.handle.ByteStreamReader;
import ctrip.business.handle.BytesWriter;
import ctrip.business.handle.FieldDescriptor;
import ctrip.business.handle.FieldType;
import ctrip.business.handle.SerializeException;
import ctrip.business.transport.NetLog;

import java.io.UnsupportedEncodingException;

/**
 * Integers as decimal text: Int4 in 4 places, Int10 in 10, FixedLength/Default in the field's
 * length.
 */
public class IntegerSerializer extends Serializer {
	public static IntegerSerializer instance = new IntegerSerializer();

	@Override
	public Object deserialize(ByteStreamReader reader, FieldDescriptor fieldDescriptor) {
		int size = size(fieldDescriptor);
		int value = reader.readInt(size);
		if (!NetLog.isProduction()) {
			NetLog.debugLog("comm_parser", "fieldName =" + fieldDescriptor.getName() + " field length =" + size + " value =" + value);
		}
		return value;
	}

	@Override
	public void serialize(BytesWriter writer, FieldDescriptor filed, Object value) throws UnsupportedEncodingException {
		// Null is written as 0. Digits beyond the width are cut by writeString, so 12345 in an
		// Int4 field goes out as 1234, and a minus sign takes one of the places.
		int intValue = value == null ? 0 : (Integer) value;
		writer.writeNumber(intValue, size(filed));
	}

	private static int size(FieldDescriptor field) {
		FieldType fieldType = field.getAnnotation();
		switch (fieldType.serializeType) {
			case Int4:
				return 4;
			case Int10:
				return 10;
			case FixedLength:
			case Default:
				// Here the width comes from the annotation's length, whose default of 0 writes
				// nothing and reads an empty field.
				return fieldType.length;
			default:
				throw new SerializeException("Field：" + field.getName() + " Error SerializeType:" + fieldType.serializeType);
		}
	}
}
