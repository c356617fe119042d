package ctrip.business.handle.protobuf;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import ctrip.business.BusinessBean;
import ctrip.business.enums.BusinessCodeEnum;
import ctrip.business.util.EnumBitUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import okio.Buffer;
import okio.ByteString;

/**
 * Reads and writes beans whose fields carry {@link ProtoBufferField}, in the protobuf wire format
 * (Wire's reader and writer do the encoding). Repeated fields are written one element per tag.
 */
public class ProtoBufferCore {
    private static final ProtoBufferCore INSTANCE = new ProtoBufferCore();

    private final Map<Class<?>, TreeMap<Integer, Field>> fieldsByClass = new ConcurrentHashMap<Class<?>, TreeMap<Integer, Field>>();

    public static ProtoBufferCore GetInstance() {
        return INSTANCE;
    }

    public byte[] toByteArray(BusinessBean bean) throws IOException, IllegalAccessException {
        Buffer buffer = new Buffer();
        write(new ProtoWriter(buffer), bean);
        return buffer.readByteArray();
    }

    public BusinessBean parseFrom(byte[] data, Class<?> classType) throws Exception {
        return (BusinessBean) read(data, classType);
    }

    private void write(ProtoWriter writer, Object bean) throws IOException, IllegalAccessException {
        for (Field field : fields(bean.getClass()).values()) {
            Object value = field.get(bean);
            if (value == null) {
                continue;
            }
            ProtoBufferField proto = field.getAnnotation(ProtoBufferField.class);
            if (proto.label() == ProtoBufferField.Label.REPEATED) {
                for (Object item : (List<?>) value) {
                    writeValue(writer, proto, item);
                }
            } else {
                writeValue(writer, proto, value);
            }
        }
    }

    private void writeValue(ProtoWriter writer, ProtoBufferField proto, Object value) throws IOException, IllegalAccessException {
        switch (proto.type()) {
            case INT32:
                writer.writeTag(proto.tag(), FieldEncoding.VARINT);
                writeInt32(writer, ((Number) value).intValue());
                break;
            case BOOL:
                writer.writeTag(proto.tag(), FieldEncoding.VARINT);
                writer.writeVarint32((Boolean) value ? 1 : 0);
                break;
            case ENUM:
                writer.writeTag(proto.tag(), FieldEncoding.VARINT);
                writeInt32(writer, ((BusinessCodeEnum) value).getCode());
                break;
            case STRING:
                writer.writeTag(proto.tag(), FieldEncoding.LENGTH_DELIMITED);
                writer.writeVarint32((int) ByteString.encodeUtf8((String) value).size());
                writer.writeString((String) value);
                break;
            case MESSAGE:
                Buffer nested = new Buffer();
                write(new ProtoWriter(nested), value);
                writer.writeTag(proto.tag(), FieldEncoding.LENGTH_DELIMITED);
                writer.writeVarint32((int) nested.size());
                writer.writeBytes(nested.readByteString());
                break;
        }
    }

    // negative int32 values take ten bytes, as in protobuf
    private static void writeInt32(ProtoWriter writer, int value) throws IOException {
        if (value >= 0) {
            writer.writeVarint32(value);
        } else {
            writer.writeVarint64(value);
        }
    }

    @SuppressWarnings("unchecked")
    private Object read(byte[] data, Class<?> classType) throws Exception {
        Constructor<?> constructor = classType.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        TreeMap<Integer, Field> fields = fields(classType);

        ProtoReader reader = new ProtoReader(new Buffer().write(data));
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1; ) {
            Field field = fields.get(tag);
            if (field == null) {
                reader.skip();
                continue;
            }
            ProtoBufferField proto = field.getAnnotation(ProtoBufferField.class);
            boolean repeated = proto.label() == ProtoBufferField.Label.REPEATED;
            Class<?> valueType = repeated ? elementType(field) : field.getType();
            Object value;
            switch (proto.type()) {
                case INT32:
                    value = reader.readVarint32();
                    break;
                case BOOL:
                    value = reader.readVarint32() != 0;
                    break;
                case ENUM:
                    value = EnumBitUtils.findEnumByCode(reader.readVarint32(), valueType);
                    break;
                case STRING:
                    value = reader.readString();
                    break;
                default:
                    value = read(reader.readBytes().toByteArray(), valueType);
                    break;
            }
            if (repeated) {
                List<Object> list = (List<Object>) field.get(bean);
                if (list == null) {
                    list = new ArrayList<Object>();
                    field.set(bean, list);
                }
                list.add(value);
            } else if (value != null) {
                field.set(bean, value);
            }
        }
        reader.endMessage(token);
        return bean;
    }

    private static Class<?> elementType(Field field) {
        return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
    }

    private TreeMap<Integer, Field> fields(Class<?> classType) {
        TreeMap<Integer, Field> fields = fieldsByClass.get(classType);
        if (fields == null) {
            fields = new TreeMap<Integer, Field>();
            for (Class<?> c = classType; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    ProtoBufferField proto = field.getAnnotation(ProtoBufferField.class);
                    if (proto != null && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.put(proto.tag(), field);
                    }
                }
            }
            fieldsByClass.put(classType, fields);
        }
        return fields;
    }
}
