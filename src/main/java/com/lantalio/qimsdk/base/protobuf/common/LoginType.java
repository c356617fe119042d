package com.lantalio.qimsdk.base.protobuf.common;

/**
 * How the chat channel logs in: with the user's account, or anonymously.
 */
public enum LoginType {
    PasswordLogin,
    AnonymousLogin
}
