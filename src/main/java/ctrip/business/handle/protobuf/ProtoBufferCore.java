/*
 * Encodes BusinessBean objects to protobuf bytes and decodes them back by reflection, through the
 * one shared instance from GetInstance. toByteArray walks the annotated fields in ascending tag
 * order through write and writeValue, recursing for MESSAGE fields into a nested buffer whose size
 * becomes the length prefix. parseFrom feeds read, which creates the bean with its no-argument
 * constructor, looks up each incoming tag in the per-class field table and recurses for nested
 * messages. The table that fields builds is cached per class, so the reflection over a class
 * hierarchy runs once per class.
 */
package ctrip.business.handle.protobuf;

import ctrip.business.BusinessBean;
import ctrip.business.enums.BusinessCodeEnum;
import ctrip.business.util.EnumBitUtils;

import java.io.EOFException;
import java.io.IOException;
import java.net.ProtocolException;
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

/**
 * Reads and writes beans whose fields carry {@link ProtoBufferField}, in the protobuf wire format.
 * Repeated fields are written one element per tag; unknown tags are skipped when reading.
 */
public class ProtoBufferCore {
    private static final ProtoBufferCore INSTANCE = new ProtoBufferCore();

    /**
     * Each TreeMap orders a class's fields by tag, which fixes the write order. Two threads may
     * build a table for the same class at once; the later put wins with an equal table.
     */
    private final Map<Class<?>, TreeMap<Integer, Field>> fieldsByClass = new ConcurrentHashMap<Class<?>, TreeMap<Integer, Field>>();

    public static ProtoBufferCore GetInstance() {
        return INSTANCE;
    }

    /**
     * Wire types taken from the low three bits of each key; FIXED64 and FIXED32 are only ever
     * skipped, never read into a field.
     */
    private static final int VARINT = 0;
    private static final int FIXED64 = 1;
    private static final int LENGTH_DELIMITED = 2;
    private static final int FIXED32 = 5;

    public byte[] toByteArray(BusinessBean bean) throws IOException, IllegalAccessException {
        Buffer buffer = new Buffer();
        write(buffer, bean);
        // readByteArray drains the buffer, so the returned bytes are the whole encoding.
        return buffer.readByteArray();
    }

    public BusinessBean parseFrom(byte[] data, Class<?> classType) throws Exception {
        // The cast means classType must be a BusinessBean. A truncated field or a wire-type
        // mismatch throws rather than returning a partial bean.
        return (BusinessBean) read(new Buffer().write(data), classType);
    }

    private void write(Buffer out, Object bean) throws IOException, IllegalAccessException {
        for (Field field : fields(bean.getClass()).values()) {
            Object value = field.get(bean);
            // Null fields are left out entirely. An empty repeated list writes nothing either, so
            // it reads back as null rather than as an empty list.
            if (value == null) {
                continue;
            }
            ProtoBufferField proto = field.getAnnotation(ProtoBufferField.class);
            // A REPEATED field must hold a List; each element gets its own tag, with no packed
            // encoding.
            if (proto.label() == ProtoBufferField.Label.REPEATED) {
                for (Object item : (List<?>) value) {
                    writeValue(out, proto, item);
                }
            } else {
                writeValue(out, proto, value);
            }
        }
    }

    private void writeValue(Buffer out, ProtoBufferField proto, Object value) throws IOException, IllegalAccessException {
        switch (proto.type()) {
            case INT32:
                writeTag(out, proto.tag(), VARINT);
                // Any Number is narrowed to int first, so a long outside the int range wraps.
                writeVarint(out, ((Number) value).intValue());
                break;
            case BOOL:
                writeTag(out, proto.tag(), VARINT);
                writeVarint(out, (Boolean) value ? 1 : 0);
                break;
            case ENUM:
                writeTag(out, proto.tag(), VARINT);
                // An enum is written as its code, not its ordinal; read maps the code back with
                // EnumBitUtils.findEnumByCode.
                writeVarint(out, ((BusinessCodeEnum) value).getCode());
                break;
            case STRING:
                writeTag(out, proto.tag(), LENGTH_DELIMITED);
                // The string is encoded into its own buffer first, so its UTF-8 byte count, not
                // its char count, becomes the length prefix. For example, "é" is 1 char but 2
                // bytes, so the prefix is 2.
                Buffer text = new Buffer().writeUtf8((String) value);
                writeVarint(out, text.size());
                out.writeAll(text);
                break;
            case MESSAGE:
                // The nested message is fully encoded before its tag is written, because the
                // length prefix needs its size.
                Buffer nested = new Buffer();
                write(nested, value);
                writeTag(out, proto.tag(), LENGTH_DELIMITED);
                writeVarint(out, nested.size());
                out.writeAll(nested);
                break;
        }
    }

    private static void writeTag(Buffer out, int tag, int wireType) {
        // Example: tag 3 with LENGTH_DELIMITED gives (3 << 3) | 2 = 26, written as the single byte
        // 0x1A.
        writeVarint(out, (tag << 3) | wireType);
    }

    // a negative int32 is sign-extended to ten bytes, as protobuf writes it
    private static void writeVarint(Buffer out, long value) {
        // Seven bits go into each byte, low group first, with the high bit set on every byte but
        // the last. Example: 300 writes 0xAC then 0x02. The unsigned shift lets a negative value
        // reach zero and end the loop.
        while ((value & ~0x7FL) != 0) {
            out.writeByte((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.writeByte((int) value);
    }

    private static long readVarint(Buffer in) throws IOException {
        long result = 0;
        // Reads at most ten bytes (shifts 0 through 63). A tenth byte still flagged as continuing
        // is rejected as malformed, and bits shifted past 64 are dropped.
        for (int shift = 0; shift < 64; shift += 7) {
            if (in.exhausted()) {
                throw new EOFException("truncated varint");
            }
            byte b = in.readByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new ProtocolException("malformed varint");
    }

    private static Buffer readLengthDelimited(Buffer in) throws IOException {
        long length = readVarint(in);
        // The length is checked against the bytes left before copying, so a declared length past
        // the end throws EOFException instead of reading short. A varint above Long.MAX_VALUE
        // comes back negative and is caught by the same check.
        if (length < 0 || length > in.size()) {
            throw new EOFException("truncated field");
        }
        Buffer field = new Buffer();
        // read moves the bytes out of in, so the caller's position advances past the field.
        in.read(field, length);
        return field;
    }

    /**
     * Used for tags the bean does not declare. Wire types 3 and 4 and any other value stop the
     * parse with ProtocolException.
     */
    private static void skip(Buffer in, int wireType) throws IOException {
        switch (wireType) {
            case VARINT:
                readVarint(in);
                break;
            case FIXED64:
                in.skip(8);
                break;
            case LENGTH_DELIMITED:
                readLengthDelimited(in);
                break;
            case FIXED32:
                in.skip(4);
                break;
            default:
                throw new ProtocolException("unexpected wire type " + wireType);
        }
    }

    @SuppressWarnings("unchecked")
    private Object read(Buffer in, Class<?> classType) throws Exception {
        // The bean class needs a no-argument constructor; it may be private, since it is made
        // accessible here.
        Constructor<?> constructor = classType.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        TreeMap<Integer, Field> fields = fields(classType);

        while (!in.exhausted()) {
            long key = readVarint(in);
            // Example: key 26 gives tag 3 and wire type 2.
            int tag = (int) (key >>> 3);
            int wireType = (int) (key & 7);
            Field field = fields.get(tag);
            if (field == null) {
                skip(in, wireType);
                continue;
            }
            ProtoBufferField proto = field.getAnnotation(ProtoBufferField.class);
            // INT32, BOOL and ENUM must arrive as varints, and STRING or MESSAGE as
            // length-delimited. Any other wire type for a known tag aborts the parse instead of
            // being skipped.
            int expected = proto.type() == ProtoBufferField.Datatype.STRING || proto.type() == ProtoBufferField.Datatype.MESSAGE
                    ? LENGTH_DELIMITED : VARINT;
            if (wireType != expected) {
                throw new ProtocolException("tag " + tag + ": wire type " + wireType + ", expected " + expected);
            }
            boolean repeated = proto.label() == ProtoBufferField.Label.REPEATED;
            // List fields must declare their element type as a generic argument, such as
            // List<Foo>, which elementType reads.
            Class<?> valueType = repeated ? elementType(field) : field.getType();
            Object value;
            switch (proto.type()) {
                case INT32:
                    // The varint is narrowed to int, so a ten-byte negative comes back as the
                    // original negative int.
                    value = (int) readVarint(in);
                    break;
                case BOOL:
                    value = readVarint(in) != 0;
                    break;
                case ENUM:
                    // If findEnumByCode returns null, a single field keeps its value because of
                    // the null check below, while a repeated field still gets a null element.
                    value = EnumBitUtils.findEnumByCode((int) readVarint(in), valueType);
                    break;
                case STRING:
                    value = readLengthDelimited(in).readUtf8();
                    break;
                default:
                    // Only MESSAGE reaches here. The nested read loops over the sub-buffer alone,
                    // so it stops at the field's end.
                    value = read(readLengthDelimited(in), valueType);
                    break;
            }
            if (repeated) {
                // Elements are appended to any list the constructor already created; otherwise a
                // new ArrayList is stored, so the field's type must accept one.
                List<Object> list = (List<Object>) field.get(bean);
                if (list == null) {
                    list = new ArrayList<Object>();
                    field.set(bean, list);
                }
                list.add(value);
            } else if (value != null) {
                // When a non-repeated tag appears twice, the last value wins.
                field.set(bean, value);
            }
        }
        return bean;
    }

    private static Class<?> elementType(Field field) {
        // Returns the first type argument, for example Foo for List<Foo>.
        return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
    }

    private TreeMap<Integer, Field> fields(Class<?> classType) {
        TreeMap<Integer, Field> fields = fieldsByClass.get(classType);
        if (fields == null) {
            fields = new TreeMap<Integer, Field>();
            // Walks up the superclasses so inherited annotated fields are included, skipping
            // static ones. If a subclass and its superclass use the same tag, the superclass field
            // is put later and replaces the subclass one.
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
