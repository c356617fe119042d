package com.lantalio.qav.module.proxy;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Finds the implementation of a QAV service that a module provides (through
 * META-INF/services), or hands back the given default.
 */
public class ProxyManager {

    private static final ProxyManager INSTANCE = new ProxyManager();

    public static ProxyManager getInstance() {
        return INSTANCE;
    }

    public <T> T getProxyService(Class<T> service, T defaultService) {
        try {
            Iterator<T> it = ServiceLoader.load(service, service.getClassLoader()).iterator();
            if (it.hasNext()) {
                return it.next();
            }
        } catch (Throwable ignored) {
            // a broken provider falls back to the default
        }
        return defaultService;
    }
}
