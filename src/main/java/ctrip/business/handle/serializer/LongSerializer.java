/*
 * Converts a long field to and from 20-character decimal text on the byte stream. Only the Int20
 * serialize type is accepted in either direction; any other type throws SerializeException. On
 * write, null becomes 0. On read, empty text becomes 0 for a primitive field and null for any
 * other.
 */
package ctrip.business.handle.serializer;

import ctrip.business.handle.ByteStreamReader;
import ctrip.business.handle.BytesWriter;
import ctrip.business.handle.FieldDescriptor;
import ctrip.business.handle.FieldType;
import ctrip.business.handle.SerializeException;
import ctrip.business.transport.NetLog;

import java.io.UnsupportedEncodingException;

public class LongSerializer extends Serializer {
	public static LongSerializer instance = new LongSerializer();

	@Override
	public Object deserialize(ByteStreamReader reader, FieldDescriptor fieldDescriptor) {
		return readLong(reader, fieldDescriptor);		
	}
	
	@Override
	public void serialize(BytesWriter writer, FieldDescriptor filed, Object value)
			throws UnsupportedEncodingException {
		FieldType fieldType = filed.getAnnotation();
		// A null Long is written as "0", so on the wire a null wrapper can't be told apart from
		// zero.
		long longValue = 0;
		if (value != null)
			longValue = (Long) value;
		String strValue = String.valueOf(longValue);

		switch (fieldType.serializeType) {
		case Int20:
			switch (fieldType.serializeType) {
			case Int20:
				// The decimal text goes into a 20-character slot; for example, 12345 is written as
				// "12345" with width 20.
				writer.writeString(strValue, 20); 
				break;
			default:
				throw new SerializeException("Field："+filed.getName()+ " Error SerializeType:" + fieldType.serializeType);	
			}
			break;
		default:
			throw new SerializeException("Field："+filed.getName()+ " Error SerializeType:" + fieldType.serializeType);
		}

	}

	public Long readLong(ByteStreamReader reader,
			FieldDescriptor fieldDescriptor) {
		FieldType fieldType = fieldDescriptor.getAnnotation();
		switch (fieldType.serializeType) {
		case Int20: 
				String strValue = reader.readString(20) ; 
				Long lngValue = 0L;
				// Empty text has to become 0 when the field is primitive, because a primitive
				// can't hold null. This check must run before the null return below.
				if("".equals(strValue) && fieldDescriptor.getType().isPrimitive() ){
					return 0L;
				}
				if("".equals(strValue)){
					return null;
				}
				if (!NetLog.isProduction()) {
					StringBuilder stringBuilder = new StringBuilder();	
					stringBuilder.append("fieldName =").append(fieldDescriptor.getName()).append(" field type =").append(fieldDescriptor.getType().getName())
					.append(" field length =")
					.append(20).append(" value =").append(strValue);
					NetLog.debugLog("comm_parser", stringBuilder.toString());	
				}

				// Long.parseLong throws NumberFormatException on text that isn't a valid long, and
				// the exception goes up to the caller.
				lngValue = Long.parseLong(strValue);

				return lngValue;
		default:
			throw new SerializeException("Error SerializeType:"
					+ fieldType.serializeType);
		}
	}

}
