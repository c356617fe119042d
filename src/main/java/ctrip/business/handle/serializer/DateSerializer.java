/*
 * Writes and reads date and time fields as plain text of a fixed width chosen from the field's
 * SerializeType. The value is never parsed or checked: any string is cut or space-padded to that
 * width, and the raw text is returned on read. Any other SerializeType throws SerializeException
 * on both read and write.
 */
package ctrip.business.handle.serializer;

import ctrip.business.handle.ByteStreamReader;
import ctrip.business.handle.BytesWriter;
import ctrip.business.handle.FieldDescriptor;
import ctrip.business.handle.FieldType;
import ctrip.business.handle.SerializeException;

import java.io.UnsupportedEncodingException;

/**
 * Dates and times as digit text: Date yyyyMMdd (8), Time HHmmss (6), DateTime yyyyMMddHHmmss (14).
 */
public class DateSerializer extends Serializer {
	public static DateSerializer instance = new DateSerializer();

	@Override
	public Object deserialize(ByteStreamReader reader, FieldDescriptor fieldDescriptor) {
		return reader.readString(size(fieldDescriptor));
	}

	@Override
	public void serialize(BytesWriter writer, FieldDescriptor filed, Object value) throws UnsupportedEncodingException {
		// Null is written as all spaces, for example 8 spaces for a Date field.
		writer.writeString(value == null ? "" : (String) value, size(filed));
	}

	private static int size(FieldDescriptor field) {
		FieldType fieldType = field.getAnnotation();
		switch (fieldType.serializeType) {
			case Date:
				return 8;
			case Time:
				return 6;
			case DateTime:
				return 14;
			default:
				throw new SerializeException("Field：" + field.getName() + " Error SerializeType:" + fieldType.serializeType);
		}
	}
}
