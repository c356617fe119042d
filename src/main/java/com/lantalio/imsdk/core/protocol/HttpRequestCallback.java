package com.lantalio.imsdk.core.protocol;

import java.io.InputStream;

/**
 * The answer to one HTTP request: the response body's stream, or what went wrong.
 */
public interface HttpRequestCallback {
    void onComplete(InputStream inputStream);

    void onFailure(Exception exception);
}
