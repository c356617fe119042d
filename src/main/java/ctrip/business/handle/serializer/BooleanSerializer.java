/*
 * Maps a Boolean field to a text flag of "1" or "0", in a width chosen by the field's serialize
 * type, and reads it back. serialize and readBoolean pick the width with the same switch, so a
 * field written by one is read at the same width by the other. The shared static instance is the
 * one SerializerFactory hands out.
 */
package ctrip.business.handle.serializer;

import ctrip.business.handle.ByteStreamReader;
import ctrip.business.handle.BytesWriter;
import ctrip.business.handle.FieldDescriptor;
import ctrip.business.handle.FieldType;
import ctrip.business.handle.SerializeException;
import ctrip.business.transport.NetLog;

import java.io.UnsupportedEncodingException;

public class BooleanSerializer extends Serializer {
	public static BooleanSerializer instance = new BooleanSerializer();

	@Override
	public Object deserialize(ByteStreamReader reader,
			FieldDescriptor fieldDescriptor) {
		return readBoolean(reader, fieldDescriptor);
	}

	@Override
	public void serialize(BytesWriter writer, FieldDescriptor filed,
			Object value) throws UnsupportedEncodingException {
		FieldType fieldType = filed.getAnnotation();
		// A null value is written as false, so after a round trip a null Boolean comes back as
		// Boolean.FALSE.
		boolean boolValue = value != null ? (Boolean) value : false;
		int size = 0;
		switch (fieldType.serializeType) {
		case FixedLength:
		case Default:
			// FixedLength and Default take the width from the annotation's length; for example,
			// length 1 gives a single position holding "1" or "0".
			size = fieldType.length;
			break;
		case Boolean:
			size = 1;
			break;
		default:
			throw new SerializeException("Field：" +filed.getName()+" Error SerializeType:" + fieldType.serializeType);
		}
	
		writer.writeString(boolValue ? "1" : "0", size);
	}
	
	public Boolean readBoolean(ByteStreamReader reader,
			FieldDescriptor fieldDescriptor) {
		FieldType fieldType = fieldDescriptor.getAnnotation();
		int size = 0;
		switch (fieldType.serializeType) {
		case FixedLength:
		case Default:
		size = fieldType.length;
			break;
		case Boolean:
			size = 1;
			break;
		default:
			throw new SerializeException("Error SerializeType:"
					+ fieldType.serializeType);
		}
		
		String strValue = reader.readString(size) ;
		if (!NetLog.isProduction()) {
			StringBuilder stringBuilder = new StringBuilder();	
			stringBuilder.append("fieldName =").append(fieldDescriptor.getName()).append(" field type =").append(fieldDescriptor.getType().getName())
			.append(" field length =")
			.append(size).append(" value =").append(strValue);
			NetLog.debugLog("comm_parser", stringBuilder.toString());
		}
		// Only the exact text "1" reads as true; "0", an empty string or any other text reads as
		// false.
		if ("1".equals(strValue)) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

}
