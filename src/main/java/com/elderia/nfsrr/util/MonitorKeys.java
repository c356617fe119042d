/*
 * String keys for monitoring events, naming connection attempts, connections made on the forward
 * and target channels, close causes and write failures. The class only holds constants; the codes
 * are passed as plain strings, such as to Watcher.sendMonitor.
 */
package com.elderia.nfsrr.util;

public class MonitorKeys {

    //客户端主动关闭
    public static final String BIZ_CLOSE = "biz_close";

    //被动关闭
    public static final String CLOSE_CAUSE_PASSIVE = "PASSIVE";
    //因闲置而被关闭
    public static final String CLOSE_CAUSE_CHANNEL_IDLE = "channel_idle";
    /**
     * Close cause used when handling an exception ends the channel.
     */
    public static final String CLOSE_CAUSE_HANDLE_EXCEPTION = "handle_exception";
    //转发通道和目标通道各种原因导致的关闭
    public static final String FORWARD_CHANNEL_CLOSE_BY_ = "forward_channel_close_by_";
    public static final String TARGET_CHANNEL_CLOSE_BY_ = "target_channel_close_by_";

    /**
     * Key for a forward close, with a biz_dial cause below.
     */
    public static final String FORWARD_CLOSE = "forward_close";
    public static final String FORWARD_CLOSE_CAUSE_BIZ_DIAL = "biz_dial";

    public static final String FORWARD_CHANNEL_CONNECTION = "forward_channel_connection";

    public static final String TARGET_CHANNEL_CONNECTION = "target_channel_connection";

    //非正常发生的关闭事件
    public static final String TARGET_CLOSE_NOT_NORMAL = "target_close_not_normal";

    //目标通道连接创建失败
    public static final String TARGET_CONNECT_BUILD_FAIL = "target_connect_build_fail";

    //转发通道写回数据失败
    public static final String FORWARD_WRITE_FAIL = "write_fail";
    //目标通道写回数据失败
    public static final String TARGET_WRITE_FAIL = "write_fail";

    //收到连接请求次数
    public static final String FORWARD_CONNECT_REQUEST = "forward_connect_request";




}
