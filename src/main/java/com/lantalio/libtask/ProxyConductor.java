/*
 * Sends a CrossConductor request through the proxy that ProxyConfig holds. After the parent reads
 * the params, the original url moves into a Target-Url header and the proxy url takes its place.
 * With no proxy set or no url, the request goes out unchanged.
 */
package com.lantalio.libtask;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain HTTP request sent through the proxy that ProxyConfig names, the real target going in the
 * Target-Url header; without a proxy it goes straight to its url.
 */
public class ProxyConductor extends CrossConductor {

    public ProxyConductor(TaskCallback... callbacks) {
        super(callbacks);
    }

    @Override
    protected void prepareParams() {
        // The parent resets the url from the params on every run, so a repeated run still puts the
        // real target, not the proxy, into Target-Url.
        super.prepareParams();
        String proxy = ProxyConfig.getInstance().getProxyUrl();
        if (!TextUtils.isEmpty(proxy) && getUrl() != null) {
            Map<String, String> header = new HashMap<String, String>();
            header.put("Target-Url", getUrl());
            setReqHeader(header);
            setUrl(proxy);
        }
    }

    public static class Builder {

        private String url;
        private byte[] content;
        private Map<String, String> header;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setContent(byte[] content) {
            this.content = content;
            return this;
        }

        public Builder addHeader(String key, String value) {
            if (header == null) {
                header = new HashMap<String, String>();
            }
            header.put(key, value);
            return this;
        }

        /**
         * Stores the values as url, content, header, the same order that CrossConductor.Builder
         * uses.
         */
        public ProxyConductor create(TaskCallback... callbacks) {
            ProxyConductor conductor = new ProxyConductor(callbacks);
            conductor.setParams(url, content, header);
            return conductor;
        }
    }
}
