/*
 * Base reply type that adds the int fields ret and at to every acknowledgement.
 */
package com.lantalio.qimsdk.base.module.message;

public class BaseAck extends BaseMessage {
    // 错误码
    public int ret;
    //当前时间戳
    public int at;
}
