/*
 * Callback whose model is the response itself: parsing reads the success stream into body and
 * returns the same object.
 */
package com.lantalio.atom.meglive.facelib.network.http;

public abstract class RawHttpCallback extends HttpCallback<HttpResponse> {
    public RawHttpCallback() {
    }

    public HttpResponse onParseResponse(HttpResponse res) {
        try {
            res.body = this.getRetString(res.stream);
            return res;
        } catch (Exception e) {
            throw new RuntimeException("failure");
        }
    }
}
