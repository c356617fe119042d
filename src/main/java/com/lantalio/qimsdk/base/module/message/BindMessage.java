/*
 * Bind request with uuid, uId and uType, sent with the Platform c that every send carries.
 */
package com.lantalio.qimsdk.base.module.message;

public class BindMessage extends BaseSendMessage {
    //用户的uuid
    public String uuid;
    //绑定类型，默认为1
    public int uType = 1;
    public String uId;
}
