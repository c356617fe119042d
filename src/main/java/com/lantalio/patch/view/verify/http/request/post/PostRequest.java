/*
 * Holds what HttpClient needs for a POST beyond the url: the body text and the media type it is
 * sent as.
 */
package com.lantalio.patch.view.verify.http.request.post;

import com.lantalio.patch.view.verify.http.request.HttpRequest;

import okhttp3.MediaType;

/**
 * A POST with a text body of the given media type.
 */
public class PostRequest extends HttpRequest {

    /**
     * Starts empty rather than null, so a request built without content still has a body string.
     */
    private String content = "";
    private MediaType mediaType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }
}
