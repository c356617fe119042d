/*
 * Holds one process-wide proxy url. It is volatile so a value set on one thread is seen by worker
 * threads, and null or empty turns the proxy off.
 */
package com.lantalio.libtask;

/**
 * The proxy that ProxyConductor sends through.
 */
public class ProxyConfig {

    private static final ProxyConfig INSTANCE = new ProxyConfig();

    private volatile String proxyUrl;

    public static ProxyConfig getInstance() {
        return INSTANCE;
    }

    public void setProxyUrl(String proxyUrl) {
        this.proxyUrl = proxyUrl;
    }

    public String getProxyUrl() {
        return proxyUrl;
    }
}
