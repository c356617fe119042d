/*
 * Result whose three methods ignore the fields: data() is always null, errorCode() always 0, and
 * errorInfo() always the same fixed not-found message.
 */
package com.lantalio.qimsdk.base.jsonbean;

import com.lantalio.router.data.Result;

public class LastConversation implements Result {

    public String title;

    public String content;
    public int unreadCount;

    @Override
    public Object data() {
        return null;
    }

    @Override
    public int errorCode() {
        return 0;
    }

    @Override
    public String errorInfo() {
        return "未查到最后会话";
    }

    public long time;


}
