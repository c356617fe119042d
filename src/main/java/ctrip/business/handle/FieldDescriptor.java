/*
 * Describes one serializable field: its name, its reflected Field made accessible, and the
 * FieldType built from its annotation. It also keeps the field's raw type and, for generic fields,
 * its first type argument. Descriptors compare by the annotation's order, which is how
 * BeanMetadata sorts them, and getValue and setValue read and write the field on a given object.
 * The single-argument constructor carries only a type and is used to describe a root object.
 */
package ctrip.business.handle;

import ctrip.business.handle.annotation.BusinessFieldAnnotation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class FieldDescriptor implements Comparable {
    private String        name;
    private Class<?>      type;
    /**
     * Set only for parameterized field types; stays null otherwise.
     */
    private Class<?>      elementType;
    private Field         field;                  // Field，通过反射设置
    private FieldType     annotation;             // 一个字段上的Annotation集
    // 声明这一字段的类
    private Class<?>      declaringClass;

    public FieldDescriptor(Class<?> type){
        this.type = type;
    }

    public FieldDescriptor(String name, Method getter, Method setter,
                           Field field, BusinessFieldAnnotation annotation) {
        this.name = name;
        this.field = field;
        this.annotation = new FieldType(annotation);

        if (getter != null) {
            getter.setAccessible(true);
        }

        if (setter != null) {
            setter.setAccessible(true);
            this.declaringClass = setter.getDeclaringClass();
        }

        if (field != null) {
            field.setAccessible(true);
        }

        // For a field declared as ArrayList<String>, type becomes ArrayList and elementType
        // String; a plain int field gives type int and no element type.
        Type fieldType = field.getGenericType();
        if (fieldType instanceof Class) {
            this.type = (Class<?>) fieldType;
        } else if (fieldType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) fieldType;
            this.type = (Class<?>) parameterizedType.getRawType();
            this.elementType = (Class<?>) parameterizedType.getActualTypeArguments()[0];
        } else {
            // Type variables, wildcard types and generic array types end here.
            throw new SerializeException("not support filed type!");
        }
    }

    // 根据FieldType中的order来排序
    public int compareByOrder(FieldDescriptor o) {
        // Example: this order 2 against another order 5 returns -1, so this descriptor sorts
        // first.
        int compareOrder = o.getAnnotation().order;
        int sourceOrder = annotation.order;

        if (sourceOrder == compareOrder) {
            return 0;
        } else {
            return sourceOrder > compareOrder ? 1 : -1;
        }

    }

    public FieldType getAnnotation() {
        return annotation;
    }

    public Object getValue(Object object) throws IllegalAccessException {
        return this.field.get(object);
    }

    public void setValue(Object object, Object value) throws IllegalAccessException {
        this.field.set(object, value);
    }

    public void setAccessible(boolean flag) {
        this.field.setAccessible(flag);
    }

    public Class<?> getType() {
        return type;
    }

    public Class<?> getElementType() {
        return elementType;
    }

    /**
     * The cast fails for anything that is not a FieldDescriptor.
     */
    public int compareTo(Object o) {
        return compareByOrder((FieldDescriptor)o);
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return this.name;
    }

}
