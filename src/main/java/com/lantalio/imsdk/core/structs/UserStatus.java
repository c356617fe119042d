package com.lantalio.imsdk.core.structs;

/**
 * A chat user's status as the server names it, with the text shown for it.
 */
public enum UserStatus {
    online("在线"), away("离开"), busy("忙碌"), offline("离线");

    private final String text;

    UserStatus(String text) {
        this.text = text;
    }

    public String strByVal() {
        return text;
    }
}
