/*
 * Calls a static method, looked up by class and method name, through reflection.
 */
package com.lantalio.llama.base;

import java.lang.reflect.Method;

/**
 * Static calls into classes that may sit in another module, looked up by name.
 */
public class ReflectUtils {

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] paramTypes,
                                            Object[] params) throws Exception {
        return invokeStaticMethod(Class.forName(className), methodName, paramTypes, params);
    }

    public static Object invokeStaticMethod(Class<?> clazz, String methodName, Class<?>[] paramTypes,
                                            Object[] params) throws Exception {
        // getDeclaredMethod finds only methods declared on that class itself, private ones
        // included, and not inherited ones. An exception thrown by the target comes back wrapped
        // in InvocationTargetException.
        Method method = clazz.getDeclaredMethod(methodName, paramTypes);
        method.setAccessible(true);
        return method.invoke(null, params);
    }
}
