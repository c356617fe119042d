/*
 * Serializable message summary fields carried as a Result; the Result methods return constants,
 * null data, code 0 and a fixed not-found message, whatever the fields hold.
 */
package com.lantalio.qimsdk.base.jsonbean;

import com.lantalio.router.data.Result;

import java.io.Serializable;

public class LastMessageInfo implements Result, Serializable {
    public String id;
    public int type;
    public String title;
    public String content;
    public String img;
    public long time;
    public int unreadCount;
    public String scheme;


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
        return "未查到最后一条消息";
    }
}
