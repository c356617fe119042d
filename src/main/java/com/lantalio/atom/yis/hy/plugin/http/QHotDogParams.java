package com.lantalio.atom.yis.hy.plugin.http;

/**
 * A page's request to the app's API gateway: the service (or a full address), its parameters
 * as JSON text, and how to cache it.
 */
public class QHotDogParams {
    public String requestId;
    public String serviceType;
    public String url;
    public String param;
    public String hybridId;
    public String version;
    public String cacheKey;
    public boolean useCache;
}
