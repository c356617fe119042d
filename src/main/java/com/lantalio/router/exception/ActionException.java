package com.lantalio.router.exception;

public class ActionException extends RuntimeException {

    public ActionException(String message, Throwable cause) {
        super(message, cause);
    }
}
