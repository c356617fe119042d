/*
 * Converts text fields in the fixed-width format, choosing per SerializeType between a
 * length-prefixed layout and a fixed-width one. prefixSize decides which layout applies, and
 * fixedSize supplies the width when there is no prefix. Both directions make the same choice, so a
 * field reads back with the layout it was written in.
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
 * Code2..Code8 and FixedLength/Default are fixed-width text; Dynamic and VariableLength carry a
 * 4-digit byte count before the text, Dynamic10 a 10-digit one.
 */
public class StringSerializer extends Serializer {
	public static StringSerializer instance = new StringSerializer();

	@Override
	public Object deserialize(ByteStreamReader reader, FieldDescriptor fieldDescriptor) {
		FieldType fieldType = fieldDescriptor.getAnnotation();
		int prefix = prefixSize(fieldType);
		// For prefixed types the count is read first as decimal text, and then that many units of
		// text are read.
		int size = prefix > 0 ? reader.readInt(prefix) : fixedSize(fieldType, fieldDescriptor);
		String value = reader.readString(size);
		if (!NetLog.isProduction()) {
			NetLog.debugLog("comm_parser", "fieldName =" + fieldDescriptor.getName() + " field length =" + size + " value =" + value);
		}
		return value;
	}

	@Override
	public void serialize(BytesWriter writer, FieldDescriptor filed, Object value) throws UnsupportedEncodingException {
		FieldType fieldType = filed.getAnnotation();
		// Null becomes an empty string, and other objects go through String.valueOf, so a
		// non-String value is written as its text.
		String text = value == null ? "" : String.valueOf(value);
		int prefix = prefixSize(fieldType);
		if (prefix > 0) {
			// The prefix counts bytes in the writer's charset, not characters.
			byte[] bytes = text.getBytes(writer.getCharset());
			// Example: "hello" as Dynamic is written as 5 and three spaces, followed by the five
			// bytes. A byte count with more digits than the prefix would be cut by writeString.
			writer.writeNumber(bytes.length, prefix);
			writer.writeBytes(bytes);
		} else {
			// Fixed-width text longer than the width is cut at the byte level, so a multi-byte
			// character at the end can be split.
			writer.writeString(text, fixedSize(fieldType, filed));
		}
	}

	private static int prefixSize(FieldType fieldType) {
		switch (fieldType.serializeType) {
			case Dynamic:
			case VariableLength:
				return 4;
			case Dynamic10:
				return 10;
			default:
				// 0 means no prefix; deserialize and serialize then fall back to fixedSize.
				return 0;
		}
	}

	private static int fixedSize(FieldType fieldType, FieldDescriptor field) {
		switch (fieldType.serializeType) {
			case Code2:
				return 2;
			case Code3:
				return 3;
			case Code4:
				return 4;
			case Code8:
				return 8;
			case FixedLength:
			case Default:
				return fieldType.length;
			default:
				throw new SerializeException("Field：" + field.getName() + " Error SerializeType:" + fieldType.serializeType);
		}
	}
}
