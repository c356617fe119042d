package com.lantalio.ochatsdk.model.result;

import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The chat API's answer to a user-info request (IM_USER_INFO): each user's IM id, name and
 * picture.
 */
public class QimGetUserInfoResult extends QImBaseResult {
    public UserInfoData data;

    public static class UserInfoData implements Serializable {
        public ArrayList<UserInfo> userList;
    }

    public static class UserInfo implements Serializable {
        public String id;
        public String name;
        public String img;
    }
}
