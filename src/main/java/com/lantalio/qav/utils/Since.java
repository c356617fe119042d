package com.lantalio.qav.utils;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The QAV version in which an API first appeared.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Since {
    int atomVersion();

    String compileVersion();
}
