/*
 * Serializable message-list row identified by sessionId alone. setDefaultDataIfNeed fills a
 * missing title or icon from the friend or group defaults chosen by mode, and isDefaulteData
 * reports whether such a default is in place. merge folds an incoming copy of the same row into
 * this one.
 */
package com.lantalio.ochatsdk.model;

import android.text.TextUtils;

import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.IMerging;

import java.io.Serializable;

/**
 * 消息列表Engine
 */
public class MessageListItem implements IMerging<MessageListItem>, Serializable {
    public static final String TAG = "MessageListItem";

    // 默认头像
    public static final String DEFAULT_FRIEND_IMAGE = "https://images.example/mpic/im/1509/11/0c9958d9eeab09.png";
    public static final String DEFAULT_GROUP_IMAGE = "https://images.example/mpic/im/1509/ae/e760f5a9777d5.png";
    // 默认昵称
    public static final String DEFAULT_FRIEND_TITLE = "好友";
    public static final String DEFAULT_GROUP_TITLE = "群聊";

    public String iconUrl;
    public String nick;
    public String content;
    public int uType;
    public String uDes;
    public String uColor;
    public long time;
    public String sessionId;
    public int mode;
    public int num;
    public int ginfo;
    public int notify; //0:通知，1:不通知 notifySuccess==0时才有效
    public int notifySuccess; //是否成功加载设置原来没有保存本地
    public int nr;
    public long count = -1; //代表还没有请求网络获取数据 如果>0 代表请求到未读的数
    public int ats = 0; //@ 的总数目
    public int show = 0; //在内存中使用0可见，1-不可见---当点击删除一条历史消息后消息没有了，但是需要在列表显示>0不可见

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MessageListItem that = (MessageListItem) o;
        // Null-safe comparison: two null sessionIds are equal, and a null and a non-null one are
        // not.
        return !(sessionId != null ? !sessionId.equals(that.sessionId) : that.sessionId != null);
    }

    /**
     * True when either the icon or the title still equals the default for the item's chat kind;
     * for a mode that is neither friend nor group it returns true.
     */
    public boolean isDefaulteData() {
        if (IMBusinessUtils.isChatWithFriend(mode)) {
            return DEFAULT_FRIEND_IMAGE.equals(this.iconUrl) || DEFAULT_FRIEND_TITLE.equals(this.nick);
        } else if (IMBusinessUtils.isChatWithGroup(mode)) {
            return DEFAULT_GROUP_IMAGE.equals(this.iconUrl) || DEFAULT_GROUP_TITLE.equals(this.nick);
        }
        return true;
    }

    @Override
    public int hashCode() {
        return sessionId != null ? sessionId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "MessageListItem{" +
                "iconUrl='" + iconUrl + '\'' +
                ", nick='" + nick + '\'' +
                ", content='" + content + '\'' +
                ", uType=" + uType +
                ", uDes='" + uDes + '\'' +
                ", uColor='" + uColor + '\'' +
                ", time=" + time +
                ", sessionId='" + sessionId + '\'' +
                ", mode=" + mode +
                ", num=" + num +
                ", ginfo=" + ginfo +
                ", notify=" + notify +
                ", notifySuccess=" + notifySuccess +
                ", nr=" + nr +
                ", count=" + count +
                ", ats=" + ats +
                ", show=" + show +
                '}';
    }

    /**
     * A null nick is replaced but an empty one is kept, whereas iconUrl is replaced when null or
     * empty; items of any other mode are left untouched.
     */
    public static void setDefaultDataIfNeed(MessageListItem item) {
        if (null == item) {
            return;
        }

        if (IMBusinessUtils.isChatWithFriend(item.mode)) {
            if (item.nick == null) {
                item.nick = DEFAULT_FRIEND_TITLE;
            }
            if (TextUtils.isEmpty(item.iconUrl)) {
                item.iconUrl = DEFAULT_FRIEND_IMAGE;
            }
        } else if (IMBusinessUtils.isChatWithGroup(item.mode)) {
            if (item.nick == null) {
                item.nick = DEFAULT_GROUP_TITLE;
            }
            if (TextUtils.isEmpty(item.iconUrl)) {
                item.iconUrl = DEFAULT_GROUP_IMAGE;
            }
        }
    }

    /**
     * from must not be null, since its fields are read without a check; sessionId, mode, num,
     * count, ats and notifySuccess of this item are never changed here.
     */
    @Override
    public void merge(MessageListItem from) {
        // 基本信息 名字头像 总是去推送的数据
        iconUrl = from.iconUrl;
        nick = from.nick;
        nr = from.nr;
        // A positive nr sets show back to 0; an nr of 0 or below leaves show as it was.
        if(nr > 0) {
            show = 0;
        }

        // Ties count as newer: with time 100, a from.time of 100 is taken, while 90 keeps both
        // time and content. An empty incoming content never replaces the current one.
        if (from.time >= time) {
            time = from.time;
            if(!TextUtils.isEmpty(from.content)){
                content = from.content;
            }
        }
        // notify is copied only while notifySuccess is 0; any other value keeps the current
        // notify.
        if (0 == notifySuccess) {
            notify = from.notify;
        }
        uType = from.uType;
        uDes = from.uDes;
        uColor = from.uColor;

        ginfo = from.ginfo;
    }


}
