/*
 * Copies a BusinessFieldAnnotation's type, length, index and javaType into final fields once, so
 * serializers read plain values; index is stored as order, and the annotation's other members are
 * not copied.
 */
package ctrip.business.handle;

import ctrip.business.handle.annotation.BusinessFieldAnnotation;
import ctrip.business.handle.annotation.SerializeType;

/**
 * The serializer's view of a field's annotation.
 */
public class FieldType {
    public final SerializeType serializeType;
    public final int length;
    public final int order;
    public final String typeName;

    public FieldType(BusinessFieldAnnotation annotation) {
        this.serializeType = annotation.type();
        this.length = annotation.length();
        this.order = annotation.index();
        this.typeName = annotation.javaType();
    }
}
