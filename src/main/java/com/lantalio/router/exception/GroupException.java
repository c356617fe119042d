package com.lantalio.router.exception;

public class GroupException extends RuntimeException {

    public GroupException(String message, Throwable cause) {
        super(message, cause);
    }
}
