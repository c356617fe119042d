package com.lantalio.router.data;

/**
 * What a route hands back to its caller.
 */
public interface Result {
    int errorCode();

    String errorInfo();

    Object data();
}
