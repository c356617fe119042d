package ctrip.business.handle.annotation;

/**
 * How a field is laid out in the fixed-width wire format.
 */
public enum SerializeType {
    Default,
    FixedLength,
    VariableLength,
    Code2,
    Code3,
    Code4,
    Code8,
    Int4,
    Int10,
    Int20,
    Class,
    NullableClass,
    Dynamic,
    Dynamic10,
    Decimal,
    Decimal1,
    Decimal2,
    Decimal6,
    Enum,
    EnumB,
    List,
    Boolean,
    Date,
    Time,
    DateTime,
    Price,
    ByteArray
}
