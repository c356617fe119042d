/*
 * Writes a byte array as a length prefix followed by the raw bytes, and reads it back the same
 * way. The prefix width depends on the serialize type: 10 positions for ByteArray and FixedLength,
 * and 4 for VariableLength. readBytes uses the same mapping, so both sides agree on where the data
 * starts.
 */
package ctrip.business.handle.serializer;

import ctrip.business.handle.ByteStreamReader;
import ctrip.business.handle.BytesWriter;
import ctrip.business.handle.FieldDescriptor;
import ctrip.business.handle.FieldType;
import ctrip.business.handle.SerializeException;
import ctrip.business.transport.NetLog;

import java.io.UnsupportedEncodingException;

public class ByteArraySerializer extends Serializer {
	public static ByteArraySerializer instance = new ByteArraySerializer();
	
	@Override
	public Object deserialize(ByteStreamReader reader,
			FieldDescriptor fieldDescriptor) {
		return readBytes(reader, fieldDescriptor);
	}
	
	@Override
	public void serialize(BytesWriter writer, FieldDescriptor filed, Object value)
			throws UnsupportedEncodingException {
		FieldType fieldType = filed.getAnnotation();
		byte[] bs =null;
		if(value != null){
			// The value is cast to byte[], so a field holding any other type fails with a
			// ClassCastException here.
			bs =(byte[])value;
		}
		int size = 0;
		switch(fieldType.serializeType){
		case ByteArray:
		case FixedLength:
			size = 10;
			if(bs != null){
				// For example, a 3-byte array under FixedLength writes the number 3 in 10
				// positions, then the 3 bytes, for 13 in total.
				writer.writeNumber(bs.length, size); 
				writer.writeBytes(bs);
			}else{
				// Under ByteArray or FixedLength a null array writes a 10-position prefix through
				// writeEmpty, not a zero count.
				writer.writeEmpty(size);
			}
			break;
		case VariableLength:
			size = 4;
			if(bs != null){
				writer.writeNumber(bs.length, size); 
				writer.writeBytes(bs);
			}else{
				// Under VariableLength a null array is written as a zero count, which readBytes
				// turns back into null.
				writer.writeNumber(0, size);
			}
			break;
		default:
			throw new SerializeException("Error SerializeType:" + fieldType.serializeType);
		}
	}

	public byte[] readBytes(ByteStreamReader reader,
			FieldDescriptor fieldDescriptor) {
		FieldType fieldType = fieldDescriptor.getAnnotation();
		int size = 0;
		switch (fieldType.serializeType) {
		case ByteArray:
		case FixedLength:
			size = 10;
			break;
		case VariableLength:
			size = 4;
			break;
		default:
			throw new SerializeException("Error SerializeType:"
					+ fieldType.serializeType);
		}
		int length = reader.readInt(size);
		// A zero length returns null without reading more, so an empty array, which is written
		// with length 0, reads back as null rather than as an empty array.
		if(length == 0){
			return null;
		}

		if (!NetLog.isProduction()) {
			StringBuilder stringBuilder = new StringBuilder();	
			stringBuilder.append("fieldName =").append(fieldDescriptor.toString()).append(" field type =").append(fieldDescriptor.getType().getName())
			.append(" field length =")
			.append(length).append(" value =");
			NetLog.debugLog("comm_parser", stringBuilder.toString());
		}
		return reader.readBytes(length);
	}
	
}
