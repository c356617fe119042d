package com.lantalio.react.proxy;

import com.lantalio.react.dynamicproxy.DynamicProxySupport;

/**
 * Where the React Native layer sends its statistics: proxied to the QAV module's logger.
 */
@DynamicProxySupport(targetClass = "com.lantalio.react.atom.modules.qav.StatisticsUtil")
public interface StatisticsProxy {

    void invokeQAVLog(String key, String json);

    /** Whether a qp package held the resource that a bundle was asked for at url. */
    void resourcesStatictics(String hybridId, int version, String url, boolean hit);
}
