/*
 * Entry points for turning business objects into bytes and back, in two formats. The proto methods
 * delegate to the ProtoBufferCore singleton. They report failures to NetLog, then rethrow them as
 * SerializeException. serialize and deserialize run the ObjectSerializer singleton over a
 * BytesWriter or ByteStreamReader, with a root FieldDescriptor that carries only the class.
 */
package ctrip.business.handle;

import ctrip.business.BusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferCore;
import ctrip.business.handle.serializer.ObjectSerializer;
import ctrip.business.transport.NetLog;

import java.util.HashMap;
import java.util.Map;

public class SerializationHelper {

    static public final BusinessBean parseProto(byte[] data, Class<?> classType) {
        try {
            return ProtoBufferCore.GetInstance().parseFrom(data, classType);
        } catch (Exception e) {
            Map<String, String> errorData = new HashMap<String, String>();

            errorData.put("error", e.getMessage());
            errorData.put("classType", classType.getSimpleName());
            NetLog.logObject("o_pb_deserialize_error", errorData);

            throw new SerializeException("ProtoBuffer序列化出错", e);
        } catch(Error err){
            throw new SerializeException("ProtoBuffer序列化出错", err);
        }
    }

    static public final byte[] serializeProto(BusinessBean object){
        try {
            return ProtoBufferCore.GetInstance().toByteArray(object);
        } catch (Exception e) {
            Map<String, String> errorData = new HashMap<String, String>();

            errorData.put("error", e.getMessage());
            errorData.put("classType", object.getClass().getSimpleName());
            NetLog.logObject("o_pb_serialize_error", errorData);

            throw new SerializeException("ProtoBuffer序列化出错", e);
        } catch(Error err){
            throw new SerializeException("ProtoBuffer序列化出错", err);
        }
    }

    static public final byte[] serialize(Object object, String charset) {
        Class<?> classType = object.getClass();

        // Initial buffer capacity in bytes for the writer.
        final int default_objectByteSize = 100;

        final String charsetName = charset;
        BytesWriter writer = new BytesWriter(default_objectByteSize, charsetName);

        // The root descriptor has no name, field or annotation; it only tells the serializer which
        // class to walk.
        FieldDescriptor fieldDescriptor = new FieldDescriptor(classType);
        try {
            ObjectSerializer.instance.serialize(writer, fieldDescriptor, object);
        } catch (Exception e) {
            NetLog.errorLog("searialize_tag", "序列化出错:" + e);
            throw new SerializeException("序列化出错", e);
        }

        // Reached only when serialization succeeded, since any failure was rethrown above.
        return writer.getBytes();
    }
    static public final Object deserialize(byte[] bytes,
                                           Class<?> classType,
                                           String charset) {
        // The reader starts at position zero, so the bytes must begin with the object's first
        // field.
        ByteStreamReader reader =new ByteStreamReader(bytes, charset);
        FieldDescriptor fieldDescriptor = new FieldDescriptor(classType);
        try {
            return ObjectSerializer.instance.deserialize(reader, fieldDescriptor);
        } catch (Exception e) {
            NetLog.errorLog("searialize_tag", "反序列化出错:" + e);
            throw new SerializeException("反序列化出错", e);
        }
    }
}
