package com.lantalio.asm.dispatcher;

import java.lang.reflect.Method;

/**
 * A method that a dispatch config names: its class, the method, and whether it hooks a method.
 */
public class DispatchBean {
    public Class<?> dispatchClass;
    public Method method;
    public boolean isMethodHook;
}
