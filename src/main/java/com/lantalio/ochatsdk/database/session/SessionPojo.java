/*
 * Maps one row of the session_list table: display flags, notification state, user descriptors and
 * an unread count. Most column names are exposed as constants so that queries and single-column
 * updates can refer to them. Two instances are equal when their sessionId values are equal,
 * whatever their _id key or other columns hold.
 */
package com.lantalio.ochatsdk.database.session;

import com.lantalio.ochatsdk.database.IPojo;
import com.lantalio.xutils.dbutils.annotation.Column;
import com.lantalio.xutils.dbutils.annotation.Id;
import com.lantalio.xutils.dbutils.annotation.Table;

@Table(name = "session_list")
public class SessionPojo implements IPojo {
    
    /**
     * 主键ID
     */
    @Column(column = COLUMN_ID)
    @Id
    public int id;
    /**
     * Primary key column, ignored by equals and hashCode, so two rows with the same session id
     * compare equal even with different keys.
     */
    public static final String COLUMN_ID = "_id";
    
    /**
     * sessionId
     */
    @Column(column = COLUMN_SESSION_ID)
    public String sessionId;
    public static final String COLUMN_SESSION_ID = "session_id";
    
    /**
     * 显示
     */
    @Column(column = "show")
    public int show;
    /**
     * This matches the literal on the show field's annotation, and WriteShowDbTask passes it to
     * update only that column.
     */
    public static final String COLUMN_SHOW = "show";
    
    /**
     * at
     */
    @Column(column = COLUMN_AT)
    public int ats;
    public static final String COLUMN_AT = "at";
    
    /**
     * infoShow
     */
    @Column(column = COLUMN_INFO_SHOW)
    public int infoShow;
    public static final String COLUMN_INFO_SHOW = "info_show";
    
    /**
     * mode
     */
    @Column(column = COLUMN_MODE)
    public int mode;
    public static final String COLUMN_MODE = "mode";
    
    /**
     * msgNotify
     */
    @Column(column = COLUMN_NOTIFY)
    public int notify;
    public static final String COLUMN_NOTIFY = "notify";
    
    /**
     * msgNotifySuccess
     */
    @Column(column = COLUMN_NOTIFY_SUCCESS)
    public int notifySuccess;
    /**
     * NotifyCheckTask calls closePush again for every session whose value here is 1 and passes the
     * notify value along.
     */
    public static final String COLUMN_NOTIFY_SUCCESS = "notify_success";
    
    /**
     * userDes
     */
    @Column(column = COLUMN_USER_DES)
    public String userDes;
    public static final String COLUMN_USER_DES = "user_des";
    
    /**
     * userType
     */
    @Column(column = COLUMN_USER_TYPE)
    public int userType;
    public static final String COLUMN_USER_TYPE = "user_type";
    
    /**
     * userColor
     */
    @Column(column = COLUMN_USER_COLOR)
    public String userColor;
    public static final String COLUMN_USER_COLOR = "user_color";
    
    /**
     * 未读计数
     */
    @Column(column = COLUMN_UNREAD)
    public int nr;
    public static final String COLUMN_UNREAD = "unread";
    
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        
        SessionPojo that = (SessionPojo) o;
        
        // True when both sessionIds are null or both are equal strings; null compared with "a"
        // gives false.
        return !(sessionId != null ? !sessionId.equals(that.sessionId) : that.sessionId != null);
    }
    
    @Override
    public int hashCode() {
        // A null sessionId hashes to 0, which matches equals treating two null ids as equal.
        return sessionId != null ? sessionId.hashCode() : 0;
    }
}
