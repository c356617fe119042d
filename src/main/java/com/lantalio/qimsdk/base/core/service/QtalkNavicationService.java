package com.lantalio.qimsdk.base.core.service;

import android.text.TextUtils;

import com.lantalio.qimsdk.base.jsonbean.NavConfigResult;
import com.lantalio.qimsdk.base.protobuf.common.LoginType;
import com.lantalio.qimsdk.base.protocol.ProtocolCallback;

/**
 * The chat navigation: the chat server's domain, host and ports, the file host, how to log in, and
 * the rollback switch between the chat systems. The addresses come from the navigation config;
 * the setting "lantalio.chat.server" (host:port, a system property) points the chat channel and its
 * history calls at another machine, such as the local stand-in ("lantalio.chat.http" is then the
 * base address of its HTTP side).
 */
public class QtalkNavicationService {

    public static final String SERVER_PROPERTY = "lantalio.chat.server";
    public static final String HTTP_PROPERTY = "lantalio.chat.http";

    private static final QtalkNavicationService INSTANCE = new QtalkNavicationService();

    private final NavConfigResult config = new NavConfigResult();
    private volatile boolean rollback;

    private QtalkNavicationService() {
        config.domain = "ejabhost2";
        config.host = "qim.travel-app.example";
        config.protobufPort = 5202;
        config.httpPort = 8080;
        config.httpUrl = "https://qim.travel-app.example";
        config.fileUrl = "https://qim.travel-app.example";
    }

    public static QtalkNavicationService getInstance() {
        return INSTANCE;
    }

    /** Reads the setting again and hands the config on; the chat login follows it. */
    public void updateNavicationConfig(ProtocolCallback.UnitCallback callback) {
        String server = System.getProperty(SERVER_PROPERTY);
        synchronized (config) {
            if (!TextUtils.isEmpty(server)) {
                int colon = server.lastIndexOf(':');
                config.host = colon > 0 ? server.substring(0, colon) : server;
                config.protobufPort = colon > 0 ? Integer.parseInt(server.substring(colon + 1)) : config.protobufPort;
            }
            config.rollback = rollback;
        }
        if (callback != null) {
            callback.onCompleted(config);
        }
    }

    public String getXmppHost() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server) && server.lastIndexOf(':') > 0) {
            return server.substring(0, server.lastIndexOf(':'));
        }
        return config.host;
    }

    public int getProtobufPort() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server) && server.lastIndexOf(':') > 0) {
            return Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
        }
        return config.protobufPort;
    }

    /** The base address of the chat server's HTTP API. */
    public String getHttpUrl() {
        String http = System.getProperty(HTTP_PROPERTY);
        return TextUtils.isEmpty(http) ? config.httpUrl : http;
    }

    public String getDomainhost() {
        return config.domain;
    }

    public int getHttpPort() {
        return config.httpPort;
    }

    public String getInnerFiltHttpHost() {
        return config.fileUrl;
    }

    public LoginType getLoginType() {
        return LoginType.PasswordLogin;
    }

    public boolean isRollback() {
        return rollback;
    }

    public void setRollback(boolean rollback) {
        this.rollback = rollback;
    }
}
