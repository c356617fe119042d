/*
 * Packs an array of codes into one 4-position integer bit mask and unpacks it. serialize ORs each
 * element's getCode() into the mask. deserialize reads the mask and passes it, with the field's
 * array component type, to EnumBitUtils.enumsFromFlags to rebuild the array.
 */
package ctrip.business.handle.serializer;

import ctrip.business.enums.BusinessCodeEnum;
import ctrip.business.handle.ByteStreamReader;
import ctrip.business.handle.BytesWriter;
import ctrip.business.handle.FieldDescriptor;
import ctrip.business.handle.FieldType;
import ctrip.business.transport.NetLog;
import ctrip.business.util.EnumBitUtils;

import java.io.UnsupportedEncodingException;

public class EnumArraySerializer extends Serializer{
	public static EnumArraySerializer instance = new EnumArraySerializer();

	@Override
	public Object deserialize(ByteStreamReader reader, FieldDescriptor fieldDescriptor){
		FieldType fieldType = fieldDescriptor.getAnnotation();
		
		// The mask always takes 4 positions, whatever width the annotation gives.
		int intValue = reader.readInt(4);
		BusinessCodeEnum[] retEnumArr = EnumBitUtils.enumsFromFlags(intValue, fieldDescriptor.getType().getComponentType());
		
		if(!NetLog.isProduction()) {  
			
			StringBuilder stringBuilder = new StringBuilder();
			
			if (retEnumArr != null && retEnumArr.length>0) {				
				// The debug line shows only the first element's code, not the whole array.
				stringBuilder.append("[").append("fieldName =").append(fieldDescriptor.toString()).append(" field type =").append(fieldDescriptor.getType().getName()).append( " field length =").append(4).append(" value =").append(retEnumArr[0].getCode()).append("]");		
			} else {
				stringBuilder.append("[").append("fieldName =").append(fieldDescriptor.toString()).append(" field type =").append(fieldDescriptor.getType().getName())
				.append(" retEnumArr[] = null or retEnumArr.length<=0 ]");		
			}

			NetLog.debugLog("comm_parser", stringBuilder.toString());  
		}
		return retEnumArr;
	}

	@Override
	public void serialize(BytesWriter writer, FieldDescriptor filed, Object value) throws UnsupportedEncodingException {
		FieldType fieldType = filed.getAnnotation();
	
		int fieldValue = 0;
		if (value != null) { 
			// combine the enum codes into one bit mask
			for (BusinessCodeEnum item : (BusinessCodeEnum[])value) {
				// For example, codes 1, 4 and 8 give 1|4|8 = 13; a repeated element adds nothing,
				// because OR with bits already set leaves the mask unchanged.
				fieldValue = fieldValue | item.getCode();
			}
		}
		// A null array is written as mask 0.
		writer.writeNumber(fieldValue, 4); 
	}
}
