/*
 * A serializable holder of four strings for a chat user's card, each stored exactly as set and
 * null until then; no field is derived from another.
 */
package com.lantalio.qimsdk.base.module;

import java.io.Serializable;

/**
 * A chat user's card as the IM_User table keeps it.
 */
public class Nick extends BaseModel implements Serializable {
    private String xmppId;
    private String userId;
    private String name;
    /**
     * Kept as given; nothing here checks its form.
     */
    private String headerSrc;

    public String getXmppId() {
        return xmppId;
    }

    public void setXmppId(String xmppId) {
        this.xmppId = xmppId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeaderSrc() {
        return headerSrc;
    }

    public void setHeaderSrc(String headerSrc) {
        this.headerSrc = headerSrc;
    }
}
