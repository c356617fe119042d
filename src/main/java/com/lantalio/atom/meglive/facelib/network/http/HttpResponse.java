/*
 * Mutable holder passed from HttpClient through CheckFaceTask into the callbacks, with each stage
 * filling its own fields.
 */
package com.lantalio.atom.meglive.facelib.network.http;

import java.io.InputStream;

public final class HttpResponse {
    public int statusCode;
    public long contentLength;
    public InputStream stream;
    public InputStream errorStream;
    public String body;
    public String message;
    public String tag;
    public Exception exception;
    public HttpCallback callback;
}
