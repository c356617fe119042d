/*
 * Carries a decimal value as its string form in a fixed-width text slot, with the width chosen by
 * the serialize type. serialize and readDecimal share the same size table: Decimal uses the
 * annotation's length, Decimal6 12, Decimal2 10 and Decimal1 6. Neither direction parses the
 * number, so the caller owns its format and must keep it within the slot.
 */
package ctrip.business.handle.serializer;

import ctrip.business.handle.ByteStreamReader;
import ctrip.business.handle.BytesWriter;
import ctrip.business.handle.FieldDescriptor;
import ctrip.business.handle.FieldType;
import ctrip.business.handle.SerializeException;
import ctrip.business.transport.NetLog;

import java.io.UnsupportedEncodingException;

public class DecimalSerializer extends Serializer {
	public static DecimalSerializer instance = new DecimalSerializer();

	@Override
	public Object deserialize(ByteStreamReader reader,
			FieldDescriptor fieldDescriptor) {
		return readDecimal(reader, fieldDescriptor);
	}

	@Override
	public void serialize(BytesWriter writer, FieldDescriptor filed, Object value) throws UnsupportedEncodingException {
		FieldType fieldType = filed.getAnnotation();
		// A null value is passed to writeString as an empty string with the slot width.
		String str="";
		// The value is cast to String, so a field holding a numeric type fails here.
		if(value != null)
			str =(String)value;

		int size = 0;
		switch (fieldType.serializeType) {
		case Decimal:
			size = fieldType.length;
			break;
		case Decimal6:
			size = 12;
			break;
		case Decimal2:
			size = 10;
			break;
		case Decimal1:
			size = 6;
			break;
		default:
			throw new SerializeException("Error SerializeType:"+fieldType.serializeType);
		}
		writer.writeString(str, size); 
	}

	public String readDecimal(ByteStreamReader reader, FieldDescriptor fieldDescriptor){
		FieldType fieldType = fieldDescriptor.getAnnotation();
		int size = 0;
		switch (fieldType.serializeType) {
		case Decimal:
			size = fieldType.length;
			break;
		case Decimal6:
			size = 12;
			break;
		case Decimal2:
			size = 10;
			break;
		case Decimal1:
			size = 6;
			break;
		default:
			throw new SerializeException("Error SerializeType:" + fieldType.serializeType);
		}
		
		String str = reader.readString(size) ;
		if (!NetLog.isProduction()) {
			StringBuilder stringBuilder = new StringBuilder();	
			stringBuilder.append("[").append("fieldName =").append(fieldDescriptor.getName()).append( " field type =").append(fieldDescriptor.getType().getName())
			.append(" field length =")
			.append(size).append(" value =").append(str).append("]");
			NetLog.debugLog("comm_parser", stringBuilder.toString());
		}
		// The text is returned exactly as readString produced it, with no numeric check here.
		return str;
	}

}
