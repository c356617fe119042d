/*
 * A container that holds several Router marks for one class. CLASS retention keeps it in class
 * files but not at runtime.
 */
package com.lantalio.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Several routes for one target.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Routers {
    Router[] value();
}
