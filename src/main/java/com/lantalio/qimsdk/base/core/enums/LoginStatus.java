package com.lantalio.qimsdk.base.core.enums;

/**
 * 登录状态
 * <p/>
 * 登录中、更新中、已登录、未登录
 *
 */
public enum LoginStatus {
    /**
     * Declaration order sets each ordinal; reordering changes ordinal() and compareTo.
     */
    Logout, // 未登录
    Logining, // 登录中
    Updating, // 更新中
    Login, // 已登录
    NotNetwork, // 无网络
    NetworkNotWork, // 网络有问题
    ReLogining // 重连中
}
