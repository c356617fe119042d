package com.lantalio.atom.im.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reaches framework classes and methods by name, for those that the compiled-against SDK may lack
 * (notification channels).
 */
public class ReflectUtils {

    /** A new instance of the named class, or null when the class or constructor is missing. */
    public static Object newInstance(String className, Class<?>[] paramTypes, Object[] args) {
        try {
            Constructor<?> constructor = Class.forName(className).getConstructor(paramTypes);
            return constructor.newInstance(args);
        } catch (Exception e) {
            return null;
        }
    }

    /** Calls the public method of that name on target and returns its result. */
    public static Object invokeMethod(String methodName, Object target, Class<?>[] paramTypes, Object[] args)
            throws Exception {
        Method method = target.getClass().getMethod(methodName, paramTypes);
        return method.invoke(target, args);
    }
}
