/*
 * Splits a chat address string into user, domain and resource once, at parse time, and rebuilds
 * the bare or full form on demand; an instance never changes after parsing.
 */
package com.lantalio.qimsdk.base.protobuf.entity;

import android.text.TextUtils;

import com.lantalio.qimsdk.base.core.service.QtalkNavicationService;

/**
 * A chat address, user@domain/resource; a bare user id gets the navigation's domain.
 */
public class XMPPJID {
    private final String user;
    private final String domain;
    private final String resource;

    private XMPPJID(String user, String domain, String resource) {
        this.user = user;
        this.domain = domain;
        this.resource = resource;
    }

    public static XMPPJID parseJID(String jid) {
        if (jid == null) {
            jid = "";
        }
        String resource = "";
        // The resource is cut off first, so an '@' after the slash stays in it: "a@b/c@d" gives
        // user a, domain b, resource c@d.
        int slash = jid.indexOf('/');
        if (slash >= 0) {
            resource = jid.substring(slash + 1);
            jid = jid.substring(0, slash);
        }
        // Only the first '@' splits. Null input acts as the empty string, which gives an empty
        // user and the navigation's domain.
        int at = jid.indexOf('@');
        String user = at >= 0 ? jid.substring(0, at) : jid;
        String domain = at >= 0 ? jid.substring(at + 1) : QtalkNavicationService.getInstance().getDomainhost();
        return new XMPPJID(user, domain, resource);
    }

    public String getUser() {
        return user;
    }

    public String getDomain() {
        return domain;
    }

    /** user@domain, without the resource. */
    public String bareJID() {
        return user + "@" + domain;
    }

    /** user@domain, with /resource when there is one. */
    public String fullname() {
        return TextUtils.isEmpty(resource) ? bareJID() : bareJID() + "/" + resource;
    }
}
