package com.lantalio.ochatsdk.model.result;

import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * A friend list: each friend's IM id, name and picture, as the friend table stores them.
 */
public class QImFriendsListResult extends QImBaseResult {
    public QImFriendsListData data;

    public static class QImFriendsListData implements Serializable {
        public List<QImFriendsInfo> friends;
    }

    public static class QImFriendsInfo implements Serializable {
        public String id;
        public String name;
        public String img;
    }
}
