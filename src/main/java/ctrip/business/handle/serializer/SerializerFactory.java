/*
 * Chooses the serializer for a field from its declared class and its annotation's serialize type.
 * getSerializer sends PriceType fields straight to PriceSerializer and lets FixedLength,
 * VariableLength and NullableClass fall back to a lookup by class. Every other serialize type goes
 * through a switch. getSerializerForClass tries the registered class table, then direct
 * BusinessBean subclasses, enums and enum arrays. ObjectSerializer calls getSerializer once per
 * field, so these rules decide the layout of every bean.
 */
package ctrip.business.handle.serializer;

import ctrip.business.BusinessBean;
import ctrip.business.handle.FieldType;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.util.TypeCache;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SerializerFactory {
	/**
	 * Shared factory built when the class loads and returned by getInstance; the public
	 * constructor can also build separate instances with the same table.
	 */
	private static SerializerFactory instance = new SerializerFactory();

	// 用于序列化的基本类型
	private final TypeCache<Type, Serializer> serializers = new TypeCache<Type, Serializer>();
	
	public SerializerFactory(){
		// Both the primitive and boxed forms of int and boolean are registered, so an int field
		// and an Integer field resolve to the same serializer.
		serializers.put(ArrayList.class, ListSerializer.instance);
		serializers.put(String.class, StringSerializer.instance);
		serializers.put(byte[].class, ByteArraySerializer.instance);
		serializers.put(Integer.TYPE, IntegerSerializer.instance);
		serializers.put(Integer.class, IntegerSerializer.instance);
		serializers.put(Boolean.TYPE, BooleanSerializer.instance);
		serializers.put(Boolean.class, BooleanSerializer.instance);
	}
	
	public static SerializerFactory getInstance(){
		return instance;
	}
	
	public Serializer getSerializer(FieldType fieldType, Class<?> f){
		// This check comes before the serialize type is read, so a PriceType field goes to
		// PriceSerializer whatever its annotation says; for any other class the annotation must be
		// present.
		if(f == PriceType.class){
			return PriceSerializer.instance;
		}
		// For these types the field's class decides; for example, a FixedLength String resolves
		// through the table to StringSerializer, and a FixedLength byte[] to ByteArraySerializer.
		if(fieldType.serializeType == SerializeType.FixedLength|| fieldType.serializeType == SerializeType.VariableLength || fieldType.serializeType == SerializeType.NullableClass){
			return getSerializerForClass(f);
		}else{
			switch(fieldType.serializeType){
				case Code2:
				case Code3:
				case Code4:
				case Code8:		
					return StringSerializer.instance;
				case Int4:
				case Int10:
					return IntegerSerializer.instance;
				case Int20:
					return LongSerializer.instance;
				case Class:
				case NullableClass:
					return  ObjectSerializer.instance;
				case Dynamic:
				case Dynamic10:
					return StringSerializer.instance;
				case Decimal:
				case Decimal1:
				case Decimal2:		
				case Decimal6:
					return DecimalSerializer.instance;
				case Enum:
					return EnumSerializer.instance;
				case EnumB: 
					return EnumArraySerializer.instance;
				case List:
					return ListSerializer.instance;
				case Boolean:
					return BooleanSerializer.instance;
				case Date:
				case Time:
				case DateTime:
					return DateSerializer.instance;
				case Price:
					return PriceSerializer.instance;
				case ByteArray:
					return ByteArraySerializer.instance;
				case Default:
					// Default is refined by the annotation's typeName: "Int32" gets
					// IntegerSerializer, "Boolean" gets BooleanSerializer, and any other name
					// falls back to StringSerializer.
					if("Int32".equals(fieldType.typeName)){
						return IntegerSerializer.instance;
					}else if("Boolean".equals(fieldType.typeName)){
						return BooleanSerializer.instance;
					}
					return StringSerializer.instance;
				default:
					throw new SerializeException("nonsupport Deserializer for type:" + fieldType.serializeType);
			}
		}
	} 
	
	public Serializer getSerializerForClass(Class<?> clasz){
		Serializer serializer = serializers.get(clasz);
		if(serializer != null){
			return serializer;
		}else {
			// Only a class whose direct superclass is BusinessBean matches here; a class that
			// extends another bean moves on to the enum checks below.
			if(clasz.getSuperclass() == BusinessBean.class){
				return ObjectSerializer.instance;
			}else if(clasz.isEnum()){
				return EnumSerializer.instance;
			}else if(clasz.isArray() && clasz.getComponentType().isEnum()) {
				return EnumArraySerializer.instance;
			}else{	
				throw new SerializeException("nonsupport Deserializer for class:" + clasz);
			}
		}
	}

}
