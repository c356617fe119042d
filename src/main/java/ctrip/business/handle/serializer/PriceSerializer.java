/*
 * Reads and writes a PriceType as decimal text whose width depends on the serialize type. Price,
 * Decimal2 and Int10 use width 10, Decimal6 uses 12, Decimal1 uses 6, and Int4 uses 4. Default and
 * Decimal take the annotation's length. Dynamic instead prefixes the text with its byte length in
 * a 4-wide number. PriceUtil converts the long priceValue to and from text. A null price is
 * written as empty text and read back as a zero price, never as null.
 */
package ctrip.business.handle.serializer;

import ctrip.business.handle.ByteStreamReader;
import ctrip.business.handle.BytesWriter;
import ctrip.business.handle.FieldDescriptor;
import ctrip.business.handle.FieldType;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.util.PriceUtil;
import ctrip.business.transport.NetLog;

import java.io.UnsupportedEncodingException;

public class PriceSerializer extends Serializer {
	public static PriceSerializer instance = new PriceSerializer();

	@Override
	public Object deserialize(ByteStreamReader reader,FieldDescriptor fieldDescriptor){
		return readPrice(reader,  fieldDescriptor);
	}
	
	@Override
	public void serialize(BytesWriter writer, FieldDescriptor filed,Object value) throws UnsupportedEncodingException {
		FieldType fieldType = filed.getAnnotation();
		// A null price is later written as empty text, which readPrice turns back into 0.
		PriceType price = value != null ? (PriceType)value : null;
		int size = 4;
		switch (fieldType.serializeType) {
		case Price:
		case Decimal2:
		case Int10:
			size = 10;
			break;
		case Dynamic:
		case Int4:
			size = 4;
			break;
		case Decimal:
		case Default:
			size = fieldType.length;
			break;
		case Decimal6:
			size = 12;
			break;
		case Decimal1:
			size = 6;
			break;
		default:
			throw new SerializeException("Field："+filed.getName()+ " Error SerializeType:" + fieldType.serializeType);
		}

		String strValue = price != null ? PriceUtil.toPriceString(price.priceValue) : "";	
		if(fieldType.serializeType == SerializeType.Dynamic){
			byte[] bss = PriceUtil.toBytes(strValue,writer.getCharset());
			// The prefix is the byte count after encoding with the writer's charset. readPrice
			// reads it with readInt(4) and passes it to readString.
			writer.writeNumber(bss.length, size);
			writer.writeBytes(bss);
	 	}else{	
	 		writer.writeString(strValue, size);
	 	}

	}

	public PriceType readPrice(ByteStreamReader reader,FieldDescriptor fieldDescriptor){
		FieldType fieldType = fieldDescriptor.getAnnotation();
		int size = 4;
		switch (fieldType.serializeType) {
			case Price:
			case Decimal2:
			case Int10:
				size = 10;
				break;
			case Dynamic:
				// Dynamic takes its width from the stream, matching the prefix written by
				// serialize.
				size = reader.readInt(4);
				break;
			// Int4 keeps the starting width of 4.
			case Int4:
				break;
			case Default:
			case Decimal:
				size = fieldType.length;
				break;
			case Decimal6:
				size = 12;
				break;
			case Decimal1:
				size = 6;
				break;
			default:
				throw new SerializeException("Error SerializeType:" + fieldType.serializeType);
		}
		String str = reader.readString(size) ;
		// Empty text is parsed as "0", so a price written as null comes back as a PriceType
		// holding 0.
		if("".equals(str)){
			str = "0";
		}
		long pricev =  PriceUtil.parsePrice(str);
		if (!NetLog.isProduction()) {
			StringBuilder stringBuilder = new StringBuilder();

			stringBuilder.append("[").append("fieldName =").append(fieldDescriptor.getName()).append("" +
					" field type =" +
					"").append(fieldDescriptor.getType().getName()).append(" field length =")
					.append(size).append(" value =").append(str).append("]");

			NetLog.debugLog("comm_parser", stringBuilder.toString());
		}
		return new PriceType(pricev);
	}

}
