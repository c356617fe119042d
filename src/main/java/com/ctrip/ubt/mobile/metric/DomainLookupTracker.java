package com.ctrip.ubt.mobile.metric;

import android.content.Context;

import com.ctrip.ubt.mobile.common.AgentConfig;

import java.net.InetAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Resolves host names for pages that ask (domain_lookup); refresh resolves the collector's host
 * after start, so its address is cached before the first send.
 */
public class DomainLookupTracker {
    private static final DomainLookupTracker instance = new DomainLookupTracker();

    public static DomainLookupTracker getInstance() {
        return instance;
    }

    public void refresh(Context context) {
        try {
            String host = URI.create(AgentConfig.getInstance().getString("DISPATCH_URL", "")).getHost();
            if (host != null) {
                lookup(host);
            }
        } catch (IllegalArgumentException e) {
            // no collector address configured yet
        }
    }

    /**
     * host, ip and how long the lookup took (ms); null for an empty host or one that does not
     * resolve.
     */
    public Map<String, String> lookup(String host) {
        if (host == null || host.length() == 0) {
            return null;
        }
        long start = System.currentTimeMillis();
        try {
            String ip = InetAddress.getByName(host).getHostAddress();
            Map<String, String> result = new HashMap<>();
            result.put("host", host);
            result.put("ip", ip);
            result.put("cost", String.valueOf(System.currentTimeMillis() - start));
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
