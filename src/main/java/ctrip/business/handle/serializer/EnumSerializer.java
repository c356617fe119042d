/*
 * Converts enum fields to and from their numeric code, written through BytesWriter as space-padded
 * decimal text and read back with ByteStreamReader.readInt. EnumBitUtils then maps the code to a
 * constant of the field's type.
 */
package ctrip.business.handle.serializer;

import ctrip.business.enums.BusinessCodeEnum;
import ctrip.business.handle.ByteStreamReader;
import ctrip.business.handle.BytesWriter;
import ctrip.business.handle.FieldDescriptor;
import ctrip.business.util.EnumBitUtils;

import java.io.UnsupportedEncodingException;

/**
 * An enum travels as its code in 4 places; a code no constant has reads as null.
 */
public class EnumSerializer extends Serializer {
	public static EnumSerializer instance = new EnumSerializer();

	@Override
	public Object deserialize(ByteStreamReader reader, FieldDescriptor fieldDescriptor) {
		return EnumBitUtils.findEnumByCode(reader.readInt(4), fieldDescriptor.getType());
	}

	@Override
	public void serialize(BytesWriter writer, FieldDescriptor filed, Object value) throws UnsupportedEncodingException {
		// Null is written as code 0. A code with more than four digits is cut by writeString, so
		// 12345 goes out as 1234.
		writer.writeNumber(value == null ? 0 : ((BusinessCodeEnum) value).getCode(), 4);
	}
}
