package com.lantalio.hy.res;

/**
 * The outcome of a request to the hybrid package server.
 */
public interface TaskResult<T> {
    void sucess(T result);

    void error(int errorCode, String errorMessage);
}
