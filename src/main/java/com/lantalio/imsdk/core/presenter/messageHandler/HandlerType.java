/*
 * Integer codes for conversation and message kinds. GroupMsgHandler, HeadLineMsgHandler and
 * PublicPlatformNewsHandler pass some of them to RecentConversation.setConversationType.
 */
package com.lantalio.imsdk.core.presenter.messageHandler;

public class HandlerType {

    public static final int MSG_TYPE_CHAT = 0;
    public static final int MSG_TYPE_GROUP = 1;
    public static final int MSG_TYPE_HEADLINE = 4;
    public static final int MSG_TYPE_QCHATNOTE = 5;
    public static final int MSG_TYPE_SHARE_LOCATION = 6; //位置分享

    public static final int MSG_TYPE_MSTAT = 256;// 消息状态
    public static final int MSG_TYPING = 16;// 正在输入
    public static final int MSG_CHAT_READ_MARK = 64;// 已读未读
    public static final int MSG_CHAT_DELIVERD_MARK = 65;// 已送达
    public static final int MSG_GROUP_READ_MARK = 32;// 已读未读 群
    public static final int MSG_ALL_READ = 512;// 已读全部消息
    public static final int MSG_TYPE_SUBSCRIPT = 128;//公众号消息
    public static final int MSG_TYPE_TRANS = 141;
    // 公众号重要消息
    public final static int MSG_TYPE_IMPORTANT_SUBSCRIPT = 1024;
    // 加好友请求
    public final static int MSG_TYPE_FRIENDS_REQUEST = 2048;
    public final static int MSG_TYPE_REVOKE = 8192;

    // 机器人web消息
    public final static int MSG_TYPE_ROBOT_WEB = 3072;

    // 转移咨询
    public final static int MSG_TYPE_TRANSFER = 4096;

    // 咨询相关
    public final static int MSG_TYPE_CONSULT = 1 << 14;// 咨询消息
    /**
     * 1 << 14 is 16384 and 1 << 15 is 32768. All codes in this class are distinct, but some of
     * them, such as 65, 141 and 3072, are not single bits.
     */
    public static final int MSG_TYPE_WEBRTC = 1 << 15;// WEBRTC消息
}
