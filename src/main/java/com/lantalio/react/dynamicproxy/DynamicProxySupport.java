package com.lantalio.react.dynamicproxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an interface that DynamicProxyFactory can proxy: its calls go to the same-named public
 * methods of targetClass.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DynamicProxySupport {

    String targetClass();
}
