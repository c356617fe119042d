/*
 * General outgoing payload; its own t hides BaseMessage.t and is a separate field.
 */
package com.lantalio.qimsdk.base.module.message;

public class CommonMessage extends BaseSendMessage {
    public String sId;
    public String uId;
    public int t;
    // 数据
    public String data;

    public long st;
}
