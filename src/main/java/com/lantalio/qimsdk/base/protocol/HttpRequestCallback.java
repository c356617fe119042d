package com.lantalio.qimsdk.base.protocol;

import java.io.IOException;
import java.io.InputStream;

/**
 * The answer of a plain HTTP request: its body, or what went wrong.
 */
public interface HttpRequestCallback {
    void onComplete(InputStream in) throws IOException;

    void onFailure(Exception e);
}
