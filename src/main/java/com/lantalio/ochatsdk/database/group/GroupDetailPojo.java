/*
 * Maps one group to a row of the group_detail table, keyed by an integer _id and holding the
 * group's session id, title, icon URL, owner id and notice, with members loaded lazily from rows
 * whose group_id matches this _id. Equality and hashing use only the session id, so two objects
 * for the same group compare equal even when one has no row id yet.
 */
package com.lantalio.ochatsdk.database.group;

import com.lantalio.ochatsdk.database.IPojo;
import com.lantalio.xutils.dbutils.annotation.Column;
import com.lantalio.xutils.dbutils.annotation.Finder;
import com.lantalio.xutils.dbutils.annotation.Id;
import com.lantalio.xutils.dbutils.annotation.Table;
import com.lantalio.xutils.dbutils.sqlite.FinderLazyLoader;

/**
 * 群描述,用于和本地数据库交互
 */
@Table(name = "group_detail")
public class GroupDetailPojo implements IPojo
{
    /**
     * unique id
     */
    public static final String COLUMN_ID = "_id";
    @Column(column = COLUMN_ID)
    @Id
    public int                 id;

    /**
     * 群标题
     */
    public static final String COLUMN_TITLE = "title";
    @Column(column = COLUMN_TITLE)
    public String              title;

    /**
     * 群图标 url
     */
    public static final String COLUMN_IMG_URL = "img_url";
    @Column(column = COLUMN_IMG_URL)
    public String              iconUrl;

    /**
     * 群的SessionId
     */
    public static final String COLUMN_SESSION_ID = "session_id";
    @Column(column = COLUMN_SESSION_ID)
    public String              sessionId;

    /**
     * 群的拥有者id
     */
    public static final String COLUMN_OWNER_ID = "owner_id";
    @Column(column = COLUMN_OWNER_ID)
    public String              owner;

    /**
     * 群公告
     */
    public static final String COLUMN_NOICE = "notice";
    @Column(column = COLUMN_NOICE)
    public String              notice;

    /**
     * 成员列表
     */
    @Finder(targetColumn = "group_id", valueColumn = COLUMN_ID)
    public FinderLazyLoader<GroupMemberPojo> members;

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GroupDetailPojo that = (GroupDetailPojo) o;

        // Two objects whose session ids are both null also count as equal here.
        if (sessionId != null ? !sessionId.equals(that.sessionId) : that.sessionId != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // A null session id hashes to 0, consistent with equals treating two null session ids as
        // equal.
        return sessionId != null ? sessionId.hashCode() : 0;
    }
}
