/*
 * Writes an ArrayList as a 4-position element count followed by each element, and reads it back in
 * the same order. Elements always go through ObjectSerializer with a FieldDescriptor built from
 * the field's element type. Each element is therefore handled as a nested bean, without the
 * factory's per-type lookup.
 */
package ctrip.business.handle.serializer;

import ctrip.business.handle.ByteStreamReader;
import ctrip.business.handle.BytesWriter;
import ctrip.business.handle.FieldDescriptor;
import ctrip.business.handle.SerializeException;
import ctrip.business.transport.NetLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ListSerializer extends Serializer {
	
	public static ListSerializer instance = new ListSerializer();

	@Override
	public Object deserialize(ByteStreamReader reader, FieldDescriptor fieldDescriptor) {
		return readList(reader, fieldDescriptor);  
	}

	@Override
	public void serialize(BytesWriter writer, FieldDescriptor field, Object value) throws UnsupportedEncodingException {
		// A null list writes a count of 0, which readList returns as null.
		if (value == null) {
			writer.writeNumber(0, 4);
			return;
		}
		// Only an ArrayList is accepted; another List implementation fails this cast.
		ArrayList<?> lst = (ArrayList<?>) value;
		writer.writeNumber(lst.size(), 4);  //写列表的元素个数
		Serializer serializer = ObjectSerializer.instance;
		FieldDescriptor elementField = new FieldDescriptor(field.getElementType());
		for (Object item : lst) {
			serializer.serialize(writer, elementField , item);
		}
	}

	public ArrayList<?> readList(ByteStreamReader reader, FieldDescriptor fieldDescriptor){
		int size = reader.readInt(4);
		// A count of zero gives null, so an empty list and a null list read back the same.
		if(size == 0) {
			return null;
		}
		// A negative count stops with SerializeException before any element is read.
		if(size < 0) {
			throw new SerializeException("Error list size:" + size);
		}
		ArrayList lstEmbedded = new ArrayList();
		Serializer serializer = ObjectSerializer.instance;
		FieldDescriptor elementField = new FieldDescriptor(fieldDescriptor.getElementType());
		
		for(int i=0; i<size; i++){
			lstEmbedded.add(serializer.deserialize(reader,elementField));
		}

		if (!NetLog.isProduction()) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("fieldName =").append(fieldDescriptor.toString()).append( " field type =").append(fieldDescriptor.getType().getName());			
			NetLog.debugLog("comm_parser", stringBuilder.toString());
		}
		return lstEmbedded;
	

	}

}
