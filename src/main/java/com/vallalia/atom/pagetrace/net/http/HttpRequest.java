package com.vallalia.atom.pagetrace.net.http;

import com.vallalia.atom.pagetrace.net.DefaultResponseCallback;
import com.vallalia.atom.pagetrace.net.http.base.BaseResult;

/** A POST of a param object to url; the answer is read as resultClass and given to listener. */
public class HttpRequest {

    public String url;
    public Object param;
    public Class<? extends BaseResult> resultClass;
    public DataBuilder dataBuilder;
    public DefaultResponseCallback callback;
    public HttpResultListener listener;
    /** The caller's own object, handed back with the result. */
    public Object tag;

    /** Makes the request body from the request. */
    public interface DataBuilder {
        String buildData(HttpRequest request);
    }
}
