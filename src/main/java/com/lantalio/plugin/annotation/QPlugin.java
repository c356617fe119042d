package com.lantalio.plugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Registers a hybrid plugin or a React Native package for the hybrid ids named. The register is
 * generated from these marks into com.lantalio.plugin.annotation.generate.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface QPlugin {
    String[] hybridId();
}
