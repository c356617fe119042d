package com.lantalio.imsdk.core.util;

import java.util.regex.Pattern;

/**
 * The chat SDK's addresses and switches. Config starts with the production chat server's
 * addresses; the navigation config (Utils.loginToIM) replaces them with what the server names.
 */
public class Constants {
    /** The platform the chat's token and login requests name. */
    public static final String LOGIN_PLAT = "android";
    /** The company the chat's web pages are asked for. */
    public static final String COMPANY = "lantalio";
    /** Whether this client offers friends (adding, removing); the app's chat has none. */
    public static final boolean CLIENT_SUPPORT_FRIEND = false;
    /** Matches sensitive text (contact details) in messages, once the server's rule came in. */
    public static Pattern rulePatter;

    public static class SYS {
        // users who haven't logged in to the app chat under an anonymous account
        public static boolean supportAnony = true;
    }

    public static class BundleKey {
        public static final String LOCATION_NAME = "location_name";
    }

    public static class Config {
        public static String PUB_NET_XMPP_Host = "chat.example";
        public static int PUBLIC_XMPP_PORT = 5222;
        /** The chat domain with its leading "@", so that user id + domain is a bare jid. */
        public static String PUB_NET_XMPP_Domain = "@ejabhost2";
        public static String HTTP_SERV_URL = "https://chat.example/api";
        public static String HTTP_NEW_API = "https://chat.example/newapi";
        public static String PUB_SIMPLE_API = "https://chat.example";
        public static String PUB_FILE_SERVER = "https://chat.example";
        public static String UPLOAD_CHECK_LINK = PUB_FILE_SERVER + "/file/v2/inspection/";
        public static String UPLOAD_FILE_LINK_ONLINE = PUB_FILE_SERVER + "/file/v2/upload/";
        public static boolean android_app_rollback0526 = true;

        public static void setPUB_NET_XMPP_Host(String host) {
            PUB_NET_XMPP_Host = host;
        }

        public static void setPUB_NET_XMPP_Domain(String domain) {
            PUB_NET_XMPP_Domain = domain == null || domain.startsWith("@") ? domain : "@" + domain;
        }

        public static void setPublicXmppPort(int port) {
            PUBLIC_XMPP_PORT = port;
        }

        public static void setHttpServUrl(String url) {
            HTTP_SERV_URL = url;
        }

        public static void setHttpNewApi(String url) {
            HTTP_NEW_API = url;
        }

        public static void setPubSimpleApi(String url) {
            PUB_SIMPLE_API = url;
        }

        public static void setPubFileServer(String url) {
            PUB_FILE_SERVER = url;
        }

        public static void setUploadCheckLink(String link) {
            UPLOAD_CHECK_LINK = link;
        }

        public static void setUploadFileLinkOnline(String link) {
            UPLOAD_FILE_LINK_ONLINE = link;
        }
    }
}
