package com.lantalio.imsdk.core.config;

import android.text.TextUtils;

import com.lantalio.imsdk.core.protocol.Protocol;
import com.lantalio.imsdk.core.util.Constants;

/**
 * Where and how the XMPP chat connects: the server, domain and resource, the HTTP APIs and the
 * navigation address, over Constants.Config (which the navigation config updates). The settings
 * SERVER_PROPERTY (host:port), HTTP_PROPERTY and NAV_PROPERTY point the chat at other servers,
 * such as a test server on this machine.
 */
public class IMConfiguration {
    public static final String SERVER_PROPERTY = "lantalio.im.server";
    public static final String HTTP_PROPERTY = "lantalio.im.http";
    public static final String NAV_PROPERTY = "lantalio.im.nav";
    private static final int TIMEOUT_MILLIS = 15000;
    private static final int HTTPS_PORT = 443;

    private final boolean prodEnv;

    public IMConfiguration(boolean prodEnv) {
        this.prodEnv = prodEnv;
    }

    public String getHost() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server) && server.lastIndexOf(':') > 0) {
            return server.substring(0, server.lastIndexOf(':'));
        }
        return Constants.Config.PUB_NET_XMPP_Host;
    }

    public int getPort() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server) && server.lastIndexOf(':') > 0) {
            return Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
        }
        return Constants.Config.PUBLIC_XMPP_PORT;
    }

    /** The chat domain, without the "@" that Constants.Config keeps. */
    public String getDomain() {
        String domain = Constants.Config.PUB_NET_XMPP_Domain;
        return domain.startsWith("@") ? domain.substring(1) : domain;
    }

    public String getResource() {
        return Constants.LOGIN_PLAT;
    }

    public boolean isProdEnv() {
        return prodEnv;
    }

    public boolean isDebug() {
        return !prodEnv;
    }

    /** Connect and reply timeout, in milliseconds. */
    public int TIMEOUT() {
        return TIMEOUT_MILLIS;
    }

    public String getHttpUrl() {
        return httpSetting(Constants.Config.HTTP_SERV_URL);
    }

    public String getnewapi() {
        return httpSetting(Constants.Config.HTTP_NEW_API);
    }

    public String getSimpleApi() {
        return httpSetting(Constants.Config.PUB_SIMPLE_API);
    }

    /** The port of an HTTP API address given without a scheme. */
    public int getHttpPort() {
        return HTTPS_PORT;
    }

    /** The navigation config's address; "" when none is set, and the built-in addresses stay. */
    public String getNatHost() {
        String nav = System.getProperty(NAV_PROPERTY);
        return nav == null ? "" : nav;
    }

    /** The key the server handed out at login; the HTTP calls sign with it (Protocol.getCKEY). */
    public void setHttpsKey(String httpsKey) {
        Protocol.setValidKey(httpsKey);
    }

    private static String httpSetting(String builtIn) {
        String http = System.getProperty(HTTP_PROPERTY);
        return TextUtils.isEmpty(http) ? builtIn : http;
    }
}
