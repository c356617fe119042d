package ctrip.business.handle.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean field for the fixed-width serializer; index gives the order on the wire.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BusinessFieldAnnotation {
    SerializeType type() default SerializeType.Default;

    int length() default 0;

    int index() default 0;

    boolean require() default false;

    boolean required() default false;

    String format() default "";

    String listType() default "";

    String remark() default "";

    String javaType() default "";

    String defaultValue() default "";
}
