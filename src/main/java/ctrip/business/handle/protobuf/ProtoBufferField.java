package ctrip.business.handle.protobuf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean field for the protobuf wire format: its tag number, kind and type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ProtoBufferField {
    Label label() default Label.OPTIONAL;

    int tag();

    Datatype type();

    enum Label {
        OPTIONAL, REQUIRED, REPEATED
    }

    enum Datatype {
        INT32, BOOL, STRING, ENUM, MESSAGE
    }
}
