/*
 * Holds one platform message with its sender id, update time, read tag, content, type, direction,
 * state and id.
 */
package com.lantalio.imsdk.core.module;

import java.io.Serializable;

/**
 * 用于存储接收到的公众号消息
 *
 */
public class PublishPlatformNews extends BaseModel implements Serializable, Comparable<PublishPlatformNews> {
    public String platformXmppId;
    public long latestUpdateTime;
    public int readTag;//1是未读，2是已读,3是置顶
    public String content;
    public String extentionFlag;//1表示是多图文消息
    public int msgType;
    public int direction;//0表示接收，1表示发送
    public int state;//状态，0.已发送或已接收;1.待发送;2.失败
    public String id;//消息id,uuid

    /**
     * Reports every pair as equal, so a stable sort such as Collections.sort keeps the list's
     * existing order.
     */
    @Override
    public int compareTo(PublishPlatformNews another) {
        return 0;
    }


}
