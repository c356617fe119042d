package com.lantalio.ochatsdk.util;

import com.alibaba.fastjson.JSON;
import com.lantalio.ochatsdk.entry.tuski.PushSIDList;
import com.lantalio.ochatsdk.model.result.QImFriendsListResult;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult.QImGetSessionInfoData;

/**
 * The chat SDK's local store: the same preferences file and keys as qimsdk's, so that both SDKs
 * see one IM login. ochatsdk's own entries (a session's info, the friend list, the push's session
 * list) are kept there as JSON.
 */
public class LocalStore extends com.lantalio.qimsdk.utils.LocalStore {
    private static final String SESSION_INFO_ = "sessionInfo_";
    private static final String FRIEND_INFO = "friendInfo";

    public static void saveSessionInfo(QImGetSessionInfoData info) {
        if (info != null && info.sId != null) {
            saveString(SESSION_INFO_ + info.sId, JSON.toJSONString(info));
        }
    }

    public static QImGetSessionInfoData getSessionInfo(String sId) {
        return read(SESSION_INFO_ + sId, QImGetSessionInfoData.class);
    }

    public static void saveFriendInfo(QImFriendsListResult friends) {
        saveString(FRIEND_INFO, JSON.toJSONString(friends));
    }

    public static void saveStringList(String key, PushSIDList list) {
        saveString(key, JSON.toJSONString(list));
    }

    public static PushSIDList getStringList(String key) {
        return read(key, PushSIDList.class);
    }

    private static <T> T read(String key, Class<T> clazz) {
        String json = getString(key);
        try {
            return json == null ? null : JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
