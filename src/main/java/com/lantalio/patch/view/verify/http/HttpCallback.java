package com.lantalio.patch.view.verify.http;

/**
 * The outcome of one HttpClient call, on the main thread.
 */
public interface HttpCallback<T> {

    void onSuccess(T result);

    void onFaild();
}
