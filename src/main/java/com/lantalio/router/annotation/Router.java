package com.lantalio.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a route target: an Activity, a RouterAction or a RouterGroupManager, reached by
 * {scheme}://{host}{path}. The route table is generated from these marks into
 * com.lantalio.router.bean.generate. An empty scheme means the configured default scheme.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Router {
    String scheme() default "";

    String host();

    String path() default "";
}
