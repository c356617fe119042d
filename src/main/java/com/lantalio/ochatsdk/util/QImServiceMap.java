package com.lantalio.ochatsdk.util;

/**
 * The chat API's services: each one's key goes out as the request's t (and as qrt in the URL).
 */
public enum QImServiceMap {
    IM_CS_CHECk("im_cs_check"),
    IM_START_SESSION("im_start_session"),
    IM_GET_SESSION_INFO("im_get_session_info"),
    IM_USER_INFO("im_user_info"),
    IM_MSG_LIST("im_msg_list"),
    IM_GET_YACCA("im_get_yacca");

    private final String mType;

    QImServiceMap(String type) {
        mType = type;
    }

    public String getDesc() {
        return mType;
    }
}
