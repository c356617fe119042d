package com.lantalio.imsdk.core.jsonbean;

/**
 * The chat's navigation config (JSON from the navigation address): where the XMPP server, its
 * HTTP APIs and its files are, and the client's switches.
 */
public class NavConfigResult {
    public BaseAddess baseaddess;
    public Client client;

    public static class BaseAddess {
        public String xmpp;
        public int xmppmport;
        public String domain;
        public String apiurl;
        public String simpleapiurl;
        public String httpurl;
        public String fileurl;
    }

    public static class Client {
        public boolean android_app_rollback0526;
    }
}
