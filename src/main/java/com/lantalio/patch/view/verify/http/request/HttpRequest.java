package com.lantalio.patch.view.verify.http.request;

/**
 * A request that HttpClient sends.
 */
public class HttpRequest {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
