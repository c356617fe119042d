/*
 * A checked exception for database failures, built from a message or a cause.
 */
package com.lantalio.xutils.dbutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
