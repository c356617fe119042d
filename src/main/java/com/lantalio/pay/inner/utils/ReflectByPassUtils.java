/*
 * Returns a class's declared fields by calling Class.getDeclaredFields through Method.invoke
 * instead of directly; any failure is logged and yields null.
 */
package com.lantalio.pay.inner.utils;

import java.lang.reflect.Field;

/**
 * 通过反射调用Class.getDeclaredFields获取字段
 */
public class ReflectByPassUtils {

    public static Field[] getDeclaredFields(Class c) {
        try {
            return (Field[]) Class.class.getDeclaredMethod("getDeclaredFields").invoke(c);
        } catch (Exception e) {
            ExceptionUtils.printLog(e);
        }
        return null;
    }
}
