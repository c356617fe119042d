/*
 * Holds the broadcast action names and the extra key and state values used for login state,
 * connection state, notice confirmation and server shutdown; it has no logic.
 */
package com.lantalio.qimsdk.base.common;

public class BroadcastAction {
    /**
     * 登出广播
     */
    public static final String ACTION_LOGOUT = "com.lantalio.usercenter.MESSAGE_LOGIN_STATE";
    /*
     * 登出状态的key
     */
    public static final String EXTRA_WHAT = "state";
    /*
     * 登出
     */
    public static final String STATE_LOGOUT = "logout";


    /**
     * 连接状态的变化
     */
    public static final String ACTION_MESSAGE_CONNECT_STATE = "com.lantalio.dispatcher.MESSAGE_CONNECT_STATE";

    public static final String ACTION_MESSAGE_USER_NOTICE_CONFIRMED = "com.lantalio.spider.MESSAGE_USER_NOTICE_CONFIRMED";
    public static final String ROLLBACK_STATE = "rollback";
    /**
     * 服务器关闭
     */
    public static final String ACTION_SYSTEM_SHUT_DOWN = "com.lantalio.connect.SYSTEM_SHUTDOWN";
}
