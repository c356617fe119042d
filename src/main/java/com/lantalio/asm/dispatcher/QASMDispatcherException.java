/*
 * Unchecked exception for dispatcher failures, built from either a message or a wrapped cause.
 */
package com.lantalio.asm.dispatcher;

public class QASMDispatcherException extends RuntimeException {

    public QASMDispatcherException(String message) {
        super(message);
    }

    public QASMDispatcherException(Throwable cause) {
        super(cause);
    }
}
