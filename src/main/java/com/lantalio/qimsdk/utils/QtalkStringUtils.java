package com.lantalio.qimsdk.utils;

import android.text.TextUtils;

import com.lantalio.qimsdk.base.core.service.QtalkNavicationService;

/**
 * Chat address and file path helpers.
 */
public class QtalkStringUtils {

    /** user@domain of a jid (its resource dropped); "" for an empty jid or one without a domain. */
    public static String parseIdAndDomain(String jid) {
        if (TextUtils.isEmpty(jid) || jid.indexOf('@') <= 0) {
            return "";
        }
        int slash = jid.indexOf('/');
        return slash > 0 ? jid.substring(0, slash) : jid;
    }

    /** A user id as a jid of the chat domain; a jid stays as it is. */
    public static String userId2Jid(String userId) {
        if (TextUtils.isEmpty(userId) || userId.contains("@")) {
            return userId;
        }
        return userId + "@" + QtalkNavicationService.getInstance().getDomainhost();
    }

    /** The chat user (a jid) of the app account with that user name; "" for none. */
    public static String transitionUCUserid(String ucUserName) {
        return TextUtils.isEmpty(ucUserName) ? "" : userId2Jid(ucUserName);
    }

    /** A file path of the chat's file server as a full address; a full address stays. */
    public static String addFilePath(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http") || path.startsWith("file:")) {
            return path;
        }
        String host = QtalkNavicationService.getInstance().getInnerFiltHttpHost();
        return path.startsWith("/") ? host + path : host + "/" + path;
    }

    /** As addFilePath, and with the chat domain as a query parameter when withDomain. */
    public static String addFilePathDomain(String path, boolean withDomain) {
        String url = addFilePath(path);
        if (!withDomain || TextUtils.isEmpty(url) || url.contains("domain=")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "domain=" + QtalkNavicationService.getInstance().getDomainhost();
    }
}
