package com.lantalio.atom.yis.lib.resource;

/**
 * A resource that a page or the JS core asks for: its address, and the project and page asking.
 */
public class ResourceParams {
    public final String hybridId;
    public final String pageId;
    public final String url;

    public ResourceParams(String hybridId, String url) {
        this(hybridId, null, url);
    }

    public ResourceParams(String hybridId, String pageId, String url) {
        this.hybridId = hybridId;
        this.pageId = pageId;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
