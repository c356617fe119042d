/*
 * Builds a java.lang.reflect.Proxy for an interface that carries DynamicProxySupport. Each call on
 * the proxy is forwarded to the public method with the same name and parameter types on the class
 * that the annotation's targetClass string names. The object that receives those calls can come
 * from a static method on the target class. That method matches the one interface method marked
 * DPTargetObjectGetFrom and is called with the extra arguments given to produce. When no method is
 * marked, the receiver is null, so only static target methods can be reached. Setup errors are
 * logged rather than thrown.
 */
package com.lantalio.react.dynamicproxy;

import android.text.TextUtils;

import com.cyvabex.core.log.Timber;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Locale;

/**
 * 动态代理的简单Factory
 */
public class DynamicProxyFactory {
    /**
     * 生产一个基于某一个接口的代理对象
     * @param cls 接口Class
     * @param <T> 接口类型
     * @return 一个动态代理对象(接口)
     */
    public static <T> T produce(Class<T> cls, Object... params) {
        // Null here means the annotation is absent, its targetClass is empty, or the class failed
        // to load; in every such case no proxy is built.
        Class tCls = tryGetTargetClass(cls);
        if (tCls == null) {
            return null;
        }

        // Null whenever no interface method is marked or the static lookup fails; every forwarded
        // call then passes a null receiver.
        Object targetObj = tryGetTargetObject(tCls, cls, params);
        return (T) Proxy.newProxyInstance(cls.getClassLoader(),
                new Class[]{cls},
                new DPInvocationHandler(tCls, targetObj));
    }

    private static <T> Class tryGetTargetClass(Class<T> cls) {
        DynamicProxySupport dpAnno = cls.getAnnotation(DynamicProxySupport.class);
        if (dpAnno == null) {
            return null;
        }

        try {
            // The empty-name exception thrown below lands in the catch here, so it is only logged
            // and the method returns null.
            String targetCls = (String) dpAnno.getClass().getDeclaredMethod("targetClass").invoke(dpAnno);
            if (TextUtils.isEmpty(targetCls)) {
                throw new IllegalStateException("DynamicProxySupport's targetClass can't be empty!");
            } else {
                return Class.forName(targetCls);
            }
        } catch (Exception e) {
            Timber.tag("YRN").e(e);
        }

        return null;
    }

    private static <T> T tryGetTargetObject(Class cls, Class<T> clsT, Object... params) {
        try {
            // Find Method
            Method sMethod = null;
            // Only methods declared directly on the interface are scanned, not those inherited
            // from super-interfaces.
            Method[] methods = clsT.getDeclaredMethods();
            for (Method method : methods) {
                DPTargetObjectGetFrom pAnno = method.getAnnotation(DPTargetObjectGetFrom.class);
                if (pAnno != null) {
                    // A second marked method throws, and the catch below turns that into a null
                    // target object.
                    if (sMethod != null) {
                        throw new IllegalStateException("DPTargetObjectGetFrom annotation can only have one!");
                    } else {
                        sMethod = method;
                    }
                }
            }

            if (sMethod != null) {
                // getMethod sees only public methods, including inherited ones; a missing match
                // throws NoSuchMethodException, which is caught below.
                Method cMethod = cls.getMethod(sMethod.getName(), sMethod.getParameterTypes());
                if (cMethod == null) {
                    throw new IllegalStateException(String.format(Locale.US, "Can't find method(%s) in target class(%s)!",
                            sMethod.getName(), cls.getName()));
                } else {
                    if ((cMethod.getModifiers() & Modifier.STATIC) == 0) {
                        throw new IllegalStateException(String.format("DPTargetObjectGetFrom annotation can only used in static methods!"));
                    }

                    // The params given to produce must match this method's parameter count and
                    // types, or invoke throws and the result is null.
                    return (T) cMethod.invoke(null, params);
                }
            }
        } catch (Exception e) {
            Timber.tag("YRN").e(e);
        }

        return null;
    }

    private static class DPInvocationHandler implements InvocationHandler {
        private Class mTargetCls;
        private Object mTargetObj;

        public DPInvocationHandler(Class targetCls, Object targetObj) {
            this.mTargetCls = targetCls;
            this.mTargetObj = targetObj;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // The lookup runs again on every call with no caching; only the name and parameter
            // types must match, not the return type.
            Method m = mTargetCls.getMethod(method.getName(), method.getParameterTypes());
            try {
                return m.invoke(mTargetObj, args);
            } catch (InvocationTargetException e) {
                // Unwrapping means callers see the target's own exception rather than the
                // reflection wrapper.
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
    }
}
