package com.lantalio.atom.train.common.utils;

import com.lantalio.tools.log.QLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection on fields and methods that are not public, for the few places that reach into the
 * framework or an optional library. A failure is logged and gives null (or does nothing), so the
 * callers go on without the feature.
 */
public class ReflectUtil {

    private static final String TAG = "ReflectUtil";

    /** The field name declared by clazz, read from target (null for a static field). */
    public static Object get(Class<?> clazz, Object target, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            QLog.e(TAG, e.toString());
            return null;
        }
    }

    /** The field name of target, declared by its class or a superclass. */
    public static Object getField(Object target, String name) {
        if (target == null) {
            return null;
        }
        Field field = findField(target.getClass(), name);
        return field == null ? null : read(field, target);
    }

    public static Object getStaticField(Class<?> clazz, String name) {
        Field field = findField(clazz, name);
        return field == null ? null : read(field, null);
    }

    /**
     * Sets the field name of target; when target is a Class, the static field of that class.
     */
    public static void setField(Object target, String name, Object value) {
        if (target == null) {
            return;
        }
        boolean isStatic = target instanceof Class;
        Field field = findField(isStatic ? (Class<?>) target : target.getClass(), name);
        if (field == null) {
            return;
        }
        try {
            field.set(isStatic ? null : target, value);
        } catch (Exception e) {
            QLog.e(TAG, e.toString());
        }
    }

    /** The method name declared by clazz, called on target (null for a static method). */
    public static Object invoke(Class<?> clazz, Object target, String name, Class<?>[] types, Object[] args) {
        try {
            Method method = clazz.getDeclaredMethod(name, types == null ? new Class<?>[0] : types);
            method.setAccessible(true);
            return method.invoke(target, args == null ? new Object[0] : args);
        } catch (Exception e) {
            QLog.e(TAG, e.toString());
            return null;
        }
    }

    public static Object invokeStaticMethod(Class<?> clazz, String name, Class<?>[] types, Object[] args) {
        return invoke(findMethodClass(clazz, name, types), null, name, types, args);
    }

    /** The method name of target, declared by its class or a superclass. */
    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        if (target == null) {
            return null;
        }
        return invoke(findMethodClass(target.getClass(), name, types), target, name, types, args);
    }

    public static Object newInstance(Class<?> clazz, Class<?>[] types, Object[] args) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(types == null ? new Class<?>[0] : types);
            constructor.setAccessible(true);
            return constructor.newInstance(args == null ? new Object[0] : args);
        } catch (Exception e) {
            QLog.e(TAG, e.toString());
            return null;
        }
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        QLog.e(TAG, "no field " + name + " in " + clazz);
        return null;
    }

    private static Object read(Field field, Object target) {
        try {
            return field.get(target);
        } catch (Exception e) {
            QLog.e(TAG, e.toString());
            return null;
        }
    }

    /** The class, from clazz up, that declares the method; clazz itself when none does. */
    private static Class<?> findMethodClass(Class<?> clazz, String name, Class<?>[] types) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod(name, types == null ? new Class<?>[0] : types);
                return c;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        return clazz;
    }
}
