package com.ctrip.ubt.mobile.util;

import java.net.InetAddress;
import java.net.URI;

/**
 * Checks that the collector's host still resolves and answers after a network change.
 */
public class ConnectionIPByPing {
    private static final ConnectionIPByPing instance = new ConnectionIPByPing();

    public static ConnectionIPByPing getInstance() {
        return instance;
    }

    public void ping() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String host = URI.create(DispatchConfig.getDispatchUrl().length() > 0 ? DispatchConfig.getDispatchUrl()
                            : com.ctrip.ubt.mobile.common.AgentConfig.getInstance().getString("DISPATCH_URL", "")).getHost();
                    if (host != null) {
                        InetAddress address = InetAddress.getByName(host);
                        Logger.info("UBTMobileAgent-Ping", host + " reachable: " + address.isReachable(3000));
                    }
                } catch (Exception e) {
                    Logger.warn("UBTMobileAgent-Ping", "collector not reached: " + e);
                }
            }
        }, "UBT-Ping").start();
    }
}
