/*
 * Builds reflective metadata for a bean class: its no-argument constructor, made accessible, and a
 * descriptor for each non-static field declared directly on the class that carries
 * BusinessFieldAnnotation. create is the entry point. It looks up the constructor with
 * findDefaultConstructor, wraps each annotated field in a FieldDescriptor and adds it through
 * addField. It then sorts the list by the annotation's order value. The result holds the
 * constructor and the sorted field list, which callers read back through the getters.
 */
package ctrip.business.handle;

import ctrip.business.handle.annotation.BusinessFieldAnnotation;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BeanMetadata {

    private Constructor<?>             constructor;

    final private List<FieldDescriptor> fields = new ArrayList<>();
    final private Class<?>             beanClass;

    public BeanMetadata(Class<?> clazz){
        this.beanClass = clazz;
    }

    static public BeanMetadata create(Class<?> clazz){
        BeanMetadata beanMetadata = new BeanMetadata(clazz);

        Constructor<?> defaultConstructor = findDefaultConstructor(clazz);
        if (defaultConstructor != null) {
            defaultConstructor.setAccessible(true);
            beanMetadata.setConstructor(defaultConstructor);
        } else if (defaultConstructor == null && !clazz.isInterface() && !Modifier.isAbstract(clazz.getModifiers())) {
            throw new SerializeException("default constructor not found. "+clazz);
        }

        // getDeclaredFields covers only this class, so fields inherited from superclasses get no
        // descriptor.
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                // 只处理有annotation的字段
                BusinessFieldAnnotation annotationObj = field.getAnnotation(BusinessFieldAnnotation.class);

                if (annotationObj != null) {
                    String fieldName = field.getName();
                    final StringBuilder sb = new StringBuilder();
                    sb.append(Character.toUpperCase(fieldName.charAt(0)))
                            .append(fieldName.substring(1));
                    Method setMethod = null, getMethod = null;
                    FieldDescriptor fieldDescriptor = new FieldDescriptor(
                            fieldName, setMethod, getMethod,
                            field, annotationObj);

                    beanMetadata.addField(fieldDescriptor);
                }
            } catch (Exception e) {
                continue;
            }
        }
        // Sorting goes through FieldDescriptor.compareTo, so fields with orders 3, 1, 2 end up as
        // 1, 2, 3; equal orders keep their relative order from getDeclaredFields.
        Collections.sort(beanMetadata.getFields());

        return beanMetadata;
    }

    static public Constructor<?> findDefaultConstructor(Class<?> clazz) {
        Constructor<?> defaultConstructor = null;

        // Abstract classes get null here, so create leaves their constructor unset without
        // throwing.
        if (Modifier.isAbstract(clazz.getModifiers())) {
            return null;
        }

        for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
            if (constructor.getParameterTypes().length == 0) {
                defaultConstructor = constructor;
                break;
            }
        }

        return defaultConstructor;
    }
    public Class<?> getBeanClass() {
        return beanClass;
    }

    public void setConstructor(Constructor<?> constructor) {
        this.constructor = constructor;
    }

    /**
     * Returns false and leaves the list unchanged when a descriptor with the same name is already
     * present; the check is a linear scan.
     */
    public boolean addField(FieldDescriptor fieldDescriptor) {
        for (FieldDescriptor item : fields) {
            if (item.getName().equals(fieldDescriptor.getName())) {
                return false;
            }
        }

        this.fields.add(fieldDescriptor);

        return true;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect this metadata.
     */
    public List<FieldDescriptor> getFields() {
        return fields;
    }

    public Constructor<?> getConstructor() {
        return constructor;
    }
}
