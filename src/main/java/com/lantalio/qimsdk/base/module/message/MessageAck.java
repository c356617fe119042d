/*
 * Reply to a sent message, with its own retCode and retMsg beside the inherited ret, plus send and
 * receive times as longs.
 */
package com.lantalio.qimsdk.base.module.message;

public class MessageAck extends BaseAck {
    public String uuid;
    public int retCode;
    public String retMsg;
    public String sid;
    public String to;
    // 返回的文本结果
    public String ctnt;
    // 机器人的应答信息
    public String msgInfo;
    //消息发送时间
    public long st;
    //消息接收时间
    public long tm;
    //错误提示文案
    public String hint;
}
