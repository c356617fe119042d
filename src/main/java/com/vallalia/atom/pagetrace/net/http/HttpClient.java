/*
 * Builds and submits form-encoded POSTs. createRequest wraps a param object and its result class
 * in an HttpRequest whose DataBuilder turns the param into JSON and URL-encodes it as the data
 * field. execute hands the request to the single HttpRequestQueue.
 */
package com.vallalia.atom.pagetrace.net.http;

import com.vallalia.atom.pagetrace.net.http.base.BaseResult;
import com.vallalia.atom.pagetrace.util.JsonUtil2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class HttpClient {

    private HttpClient() {
    }

    /** A request whose body is the form data=(param as JSON). */
    public static HttpRequest createRequest(Object param, Class<? extends BaseResult> resultClass) {
        HttpRequest request = new HttpRequest();
        request.param = param;
        request.resultClass = resultClass;
        request.dataBuilder = new HttpRequest.DataBuilder() {
            @Override
            public String buildData(HttpRequest r) {
                try {
                    // The body is built from r.param only when buildData is called, not when the
                    // request is created. UTF-8 is always supported, so the catch just rethrows.
                    return "data=" + URLEncoder.encode(JsonUtil2.getInstance().toJson(r.param).toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        return request;
    }

    /** Queues the request; it is sent on the queue's thread. */
    public static void execute(HttpRequest request) {
        HttpRequestQueue.getInstance().add(request);
    }
}
