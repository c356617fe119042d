/*
 * Reads and writes a nested bean by walking the field list cached for its class. Each field goes
 * to the serializer that SerializerFactory picks from the field's annotation and type. Both
 * directions use the same cached field order, so writer and reader must agree on it. A
 * NullableClass field carries a 4-wide presence flag first: "0" means null and "1" means a bean
 * follows. Without that annotation, a null bean can't be written. A failure on any field is logged
 * with the field name and rethrown as SerializeException.
 */
package ctrip.business.handle.serializer;

import ctrip.business.BusinessBean;
import ctrip.business.handle.BeanMetadata;
import ctrip.business.handle.BeanMetadataCache;
import ctrip.business.handle.ByteStreamReader;
import ctrip.business.handle.BytesWriter;
import ctrip.business.handle.FieldDescriptor;
import ctrip.business.handle.FieldType;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.transport.NetLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ObjectSerializer extends Serializer {
	public static ObjectSerializer instance = new ObjectSerializer();
	
	@Override
	public Object deserialize(ByteStreamReader reader, FieldDescriptor fieldDescriptor) {
		FieldType fieldType = fieldDescriptor.getAnnotation();
		if(fieldType !=null && fieldType.serializeType == SerializeType.NullableClass)
		{
			
			// The flag is written as "0" or "1" in width 4 and read back as an int. When it is 0,
			// nothing more is read for this field.
			int isNull = reader.readInt(4);
			
			if(isNull == 0)
			{
				return null;
			}
			
		}
		
		BeanMetadata beanMetadata = BeanMetadataCache.getMetadata(fieldDescriptor.getType());
		Object bean;
		try {
			// Needs a no-arg constructor and a BusinessBean type. An instantiation failure or a
			// failed cast is wrapped in SerializeException. The reader's charset is handed to the
			// new bean.
			bean = beanMetadata.getConstructor().newInstance();
			((BusinessBean)bean).setCharsetName(reader.getCharset());
		} catch (Exception e) {
			throw new SerializeException("New Instance Fail!",e);
		}
		List<FieldDescriptor> fieldDescriptors = beanMetadata.getFields();

		if (!NetLog.isProduction()) {
			StringBuilder stringBuilder = new StringBuilder();	
			stringBuilder.append("fieldName =").append(fieldDescriptor.toString()).append( " field type =").append(fieldDescriptor.getType().getName());
			NetLog.debugLog("comm_parser", stringBuilder.toString());
		}
		// Each child serializer advances the same shared reader. A wrong width in one field
		// therefore shifts every field after it.
		for(FieldDescriptor field : fieldDescriptors) {
			Class<?> fieldClass = field.getType();
			FieldType f = field.getAnnotation();
			try {
				Object value = SerializerFactory.getInstance().getSerializer(f, fieldClass).deserialize(reader, field);
				// A null result leaves the field with whatever value the constructor gave it.
				if (value != null) {
					field.setAccessible(true);
					field.setValue(bean, value);
				}
			} catch (Exception e) {
				// The reader's position is logged so the failing offset in the stream can be
				// found.
				NetLog.errorLog("comm_parser", "反序列化字段："+field.getName()+"出错！" + ",CurrentIndex:" +reader.getPosition());
				throw new SerializeException(e);
			}
		}
		
			
		return bean;
	}

	@Override
	public void serialize(BytesWriter writer, FieldDescriptor filed, Object value) throws UnsupportedEncodingException {
		FieldType fieldType = filed.getAnnotation();
		if(fieldType !=null && fieldType.serializeType == SerializeType.NullableClass)
		{

			if(value == null)
			{
				writer.writeString("0", 4);
				
				return;
			}
			else
			{
				writer.writeString("1", 4);  
			}
			
		}

		// Only a field that isn't NullableClass can get here with null.
		if(value == null)
		{
			throw new SerializeException(filed.getName()+" can't be null!");
		}
		
		BeanMetadata beanMetadata = BeanMetadataCache.getMetadata(filed.getType());
		List<FieldDescriptor> fieldDescriptors = beanMetadata.getFields();
		for(FieldDescriptor field : fieldDescriptors) {
			Object objValue  = null;
			try{
				field.setAccessible(true);
				objValue = field.getValue(value);

				// The child serializer may receive null and decides how to write it;
				// LongSerializer, for example, writes 0.
				SerializerFactory.getInstance().getSerializer(field.getAnnotation(), field.getType()).serialize(writer, field, objValue);
			}catch(Exception e){
				NetLog.errorLog("comm_parser", "序列化字段："+field.getName()+"出错！" + ",value:" + objValue);
				throw new SerializeException(e);
			}
		}
	}
}
