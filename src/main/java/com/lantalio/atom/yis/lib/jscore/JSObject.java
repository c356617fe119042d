package com.lantalio.atom.yis.lib.jscore;

/**
 * A JavaScript object that native code can add methods, properties and other objects to.
 */
public interface JSObject {

    /**
     * A native method that JS calls and gets a value back from.
     */
    interface JavaCallback<T> {
        T invoke(JSObject receiver, Object... args);
    }

    /**
     * A native method that JS calls for its effect alone.
     */
    interface JavaVoidCallback {
        void invoke(JSObject receiver, Object... args);
    }

    void addJavaMethod(JavaCallback<?> javaCallback, String methodName);

    void addJavaMethod(JavaVoidCallback javaCallback, String methodName);

    void addJavaMethod(Object object, String methodName, String jsFunctionName, Class<?>[] parameterTypes);

    <T> void setProperty(String propertyName, T value);

    <T> void getProperty(String propertyName, ResultCallback<T> resultCallback);

    void hasProperty(String propertyName, ResultCallback<Boolean> resultCallback);

    void addJSObject(String propertyName, JSObject value);

    void destroy();

    /**
     * The engine's own object under this one, such as the V8 runtime.
     */
    Object getOriginalJSCore();
}
