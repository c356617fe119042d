/*
 * Carries a filter's answer to a web view request: MIME type, encoding and body stream, plus an
 * optional status code, reason phrase and headers.
 */
package com.lantalio.hy.util;

import java.io.InputStream;
import java.util.Map;

/**
 * A resource that a filter answers for a web view's request.
 */
public class QunarWebResourceResponse {
    private String mimeType;
    private String encoding;
    /**
     * The body the web view reads; this class neither reads nor closes it.
     */
    private InputStream data;
    private int statusCode;
    private String reasonPhrase;
    /**
     * Null unless given to the longer constructor or to setResponseHeaders.
     */
    private Map<String, String> responseHeaders;

    /**
     * Leaves the status code 0 and the reason phrase and headers null.
     */
    public QunarWebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    /**
     * Status code and reason phrase have no setters, so they are fixed here.
     */
    public QunarWebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase,
                                    Map<String, String> responseHeaders, InputStream data) {
        this(mimeType, encoding, data);
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.responseHeaders = responseHeaders;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public InputStream getData() {
        return data;
    }

    public void setData(InputStream data) {
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Map<String, String> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }
}
