/*
 * Maps one row of the msgbox_list table through xutils dbutils annotations: @Table names the
 * table, @Id marks the _id key, and each @Column binds a public field to the column-name constant
 * declared above it. Equality and hashing are keyed only on msgid, so two rows with different _id
 * values but the same msgid compare equal and collapse to one entry in hash-based collections.
 */
package com.lantalio.atom.im.push;

import com.lantalio.xutils.dbutils.annotation.Column;
import com.lantalio.xutils.dbutils.annotation.Id;
import com.lantalio.xutils.dbutils.annotation.Table;

/**
 * 推送消息盒子实体类
 *
 */
@Table(name = "msgbox_list")
public class PushMsgboxPojo  implements IPojo {

    /**
     * id
     */
    public static final String COLUMN_ID = "_id";
    /**
     * 消息id
     */
    public static final String COLUMN_MSGID = "msgid";
    /**
     * 消息类型
     */
    public static final String COLUMN_MESSAGETYPE = "messagetype";
    /**
     * 点击后跳转的路由
     */
    public static final String COLUMN_URL = "url";
    /**
     * 消息列表标题
     */
    public static final String COLUMN_TITLE = "title";
    /**
     * 消息列表子标题
     */
    public static final String COLUMN_SUBTITLE = "subtitle";
    /**
     * 消息列表内容
     */
    public static final String COLUMN_CONTENT = "content";
    /**
     * 消息列表左边图片的url地址
     */
    public static final String COLUMN_IMG = "img";
    /**
     * 图片描述
     */
    public static final String COLUMN_IMGDES = "imgdes";
    /**
     * 推送时间
     */
    public static final String COLUMN_TIME = "time";
    /**
     * 消息的条数
     */
    public static final String COLUMN_ITEMS = "items";
    /**
     * 按钮文字
     */
    public static final String COLUMN_BTNTEXT = "btntext";
    /**
     * 读取状态
     */
    public static final String COLUMN_READTYPE = "readtype";
    /**
     * 消息的类型
     */
    public static final String COLUMN_TYPE = "type";
    /**
     * ID
     */
    @Id
    @Column(column = COLUMN_ID)
    public int id;

    /**
     * 消息id
     */
    @Column(column = COLUMN_MSGID)
    public String msgid;
    

    /**
     * 点击后跳转的路由
     */
    @Column(column = COLUMN_URL)
    public String url;
    /**
     * 消息类型
     */
    @Column(column = COLUMN_MESSAGETYPE)
    public String messageType;
    /**
     * 消息列表标题
     */
    @Column(column = COLUMN_TITLE)
    public String title;
    /**
     * 消息列表子标题
     */
    @Column(column = COLUMN_SUBTITLE)
    public String subtitle;
    
    /**
     * 消息列表内容
     */
    @Column(column = COLUMN_CONTENT)
    public String content;
    /**
     * 消息列表左边图片的url地址
     */
    @Column(column = COLUMN_IMG)
    public String img;
    /**
     * 图片的描述
     */
    @Column(column = COLUMN_IMGDES)
    public String imgdes;
    
    /**
     * 推送时间
     */
    @Column(column = COLUMN_TIME)
    public String time;
    /**
     * 消息的条数
     */
    @Column(column = COLUMN_ITEMS)
    public String items;
    /**
     * 按钮文字
     */
    @Column(column = COLUMN_BTNTEXT)
    public String btntext;
    /**
     * 已读 未读状态
     */
    @Column(column = COLUMN_READTYPE)
    public int readtype;
    
    /**
     * 消息的类型
     */
    @Column(column = COLUMN_TYPE)
    public String type;

    
    
    /**
     * The same instance is equal; otherwise the other object must be exactly this class, so
     * subclasses never match, and then only msgid is compared. Rows with msgid "a" and _id 1 and 2
     * are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
        {
            return true;
        }
        else if (obj != null && getClass() == obj.getClass())
        {
            PushMsgboxPojo message = (PushMsgboxPojo) obj;
            // Reads as: when msgid is non-null, equal if the strings match; when null, equal only
            // if the other msgid is also null.
            return !(this.msgid != null ? !this.msgid.equals(message.msgid) : message.msgid != null);
        }
        return false;
    }

    /**
     * Hashes msgid alone to stay consistent with equals; a null msgid gives 0, so all rows without
     * one share a bucket.
     */
    @Override
    public int hashCode() {
        int result = this.msgid != null ? this.msgid.hashCode() : 0;
        return result;
    }
}
