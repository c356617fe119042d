package com.lantalio.ochatsdk.model;

import java.io.Serializable;

/**
 * A row of the friend list: the friend's session id, nick and picture. Rows are the same friend
 * when their session ids are equal.
 */
public class FriendListItem implements Serializable {
    public String sessionId;
    public String nick;
    public String iconUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FriendListItem that = (FriendListItem) o;
        return sessionId != null ? sessionId.equals(that.sessionId) : that.sessionId == null;
    }

    @Override
    public int hashCode() {
        return sessionId != null ? sessionId.hashCode() : 0;
    }
}
