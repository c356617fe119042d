package com.lantalio.ochatsdk.model.param;

/**
 * 获取用户信息: the user whose name and picture the chat API should send.
 */
public class QImGetUserInfoParam extends QImNeedTokenParam {
    public String userId;
}
