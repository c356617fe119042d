package com.lantalio.imsdk.core.util;

import android.text.TextUtils;

/**
 * Jid and file address helpers of the XMPP chat. A jid is localpart@domain/resource; the chat's
 * domain and file server are Constants.Config's.
 */
public class QtalkStringUtils {

    /** localpart@domain of a jid, its resource dropped; null for null. */
    public static String parseBareJid(String jid) {
        if (jid == null) {
            return null;
        }
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    /** The localpart of a jid; a user id without a domain stays as it is. */
    public static String parseLocalpart(String jid) {
        if (jid == null) {
            return null;
        }
        String bare = parseBareJid(jid);
        int at = bare.indexOf('@');
        return at < 0 ? bare : bare.substring(0, at);
    }

    /** The user id of a jid: its localpart. */
    public static String parseUid(String jid) {
        return parseLocalpart(jid);
    }

    /** The domain of a jid (no resource); "" for a jid without one. */
    public static String parseDomain(String jid) {
        if (jid == null) {
            return null;
        }
        String bare = parseBareJid(jid);
        int at = bare.indexOf('@');
        return at < 0 ? "" : bare.substring(at + 1);
    }

    /** The resource of a jid; null when it has none. */
    public static String parseResource(String jid) {
        if (jid == null) {
            return null;
        }
        int slash = jid.indexOf('/');
        return slash < 0 ? null : jid.substring(slash + 1);
    }

    public static String parseResourceEmptyIfNotFound(String jid) {
        String resource = parseResource(jid);
        return resource == null ? "" : resource;
    }

    /** A user id as a jid of the chat domain; a jid stays as it is. */
    public static String userId2Jid(String userId) {
        if (TextUtils.isEmpty(userId) || userId.contains("@")) {
            return userId;
        }
        return userId + Constants.Config.PUB_NET_XMPP_Domain;
    }

    /** A chat room id as the jid of the chat domain's conference service; a jid stays. */
    public static String roomId2Jid(String roomId) {
        if (TextUtils.isEmpty(roomId) || roomId.contains("@")) {
            return roomId;
        }
        return roomId + "@conference." + Constants.Config.PUB_NET_XMPP_Domain.substring(1);
    }

    /** An id as a jid of the given domain; a jid stays as it is. */
    public static String makeSureUserJid(String id, String domain) {
        if (TextUtils.isEmpty(id) || id.contains("@")) {
            return id;
        }
        return id + "@" + domain;
    }

    /** The chat user (a jid) of the app account with that user name; "" for none. */
    public static String transitionUCUserid(String ucUserName) {
        return TextUtils.isEmpty(ucUserName) ? "" : userId2Jid(ucUserName);
    }

    /** A path on the chat's file server as a full address; a full address stays as it is. */
    public static String addFilePathDomain(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http") || path.startsWith("file:")) {
            return path;
        }
        return Constants.Config.PUB_FILE_SERVER + (path.startsWith("/") ? "" : "/") + path;
    }

    /** The address of an avatar that a vcard names (every caller asks for it as a full address). */
    public static String getGravatar(String url, boolean fullAddress) {
        return fullAddress ? addFilePathDomain(url) : url;
    }
}
