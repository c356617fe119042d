package com.lantalio.qimsdk.base.jsonbean;

/**
 * The chat navigation config: where the chat server, its HTTP API and its files are, and the
 * rollback switch between the chat systems.
 */
public class NavConfigResult {
    public String domain;
    public String host;
    public int protobufPort;
    public int httpPort;
    public String httpUrl;
    public String fileUrl;
    public boolean rollback;
}
