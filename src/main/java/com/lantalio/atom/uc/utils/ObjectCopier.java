package com.lantalio.atom.uc.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies the values of one request into another request type: every field of the source whose
 * name the target's class (or a superclass) also declares, with a type that can hold the value.
 */
public class ObjectCopier {

    public static void copyFields(Object source, Object target) throws IllegalAccessException {
        if (source == null || target == null) {
            return;
        }
        for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field from : c.getDeclaredFields()) {
                int mod = from.getModifiers();
                if (Modifier.isStatic(mod) || from.isSynthetic()) {
                    continue;
                }
                Field to = findField(target.getClass(), from.getName());
                if (to == null || Modifier.isStatic(to.getModifiers()) || Modifier.isFinal(to.getModifiers())) {
                    continue;
                }
                from.setAccessible(true);
                Object value = from.get(source);
                if (!isAssignable(to.getType(), value, from.getType())) {
                    continue;
                }
                to.setAccessible(true);
                to.set(target, value);
            }
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static boolean isAssignable(Class<?> to, Object value, Class<?> fromType) {
        if (to.isPrimitive()) {
            return to == fromType;
        }
        return value == null || to.isInstance(value);
    }
}
