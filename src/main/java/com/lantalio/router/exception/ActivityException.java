package com.lantalio.router.exception;

public class ActivityException extends RuntimeException {

    public ActivityException(String message, Throwable cause) {
        super(message, cause);
    }
}
