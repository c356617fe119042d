package com.lantalio.xutils.dbutils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A FinderLazyLoader field: the rows of another table whose targetColumn equals this row's
 * valueColumn.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Finder {
    String valueColumn();

    String targetColumn();
}
