/*
 * Puts the user data into the common response shape, so the bstatus inherited from BaseResult
 * arrives beside it; data stays null until a parser fills it.
 */
package com.lantalio.patch.model.response.uc;

import com.lantalio.patch.model.response.BaseResult;

/**
 * The answer to a sign-in: the user, with the session cookies.
 */
public class UserResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public UserData data;

    public static class UserData implements BaseResult.BaseData {

        private static final long serialVersionUID = 1L;

        public UserInfo uinfo;
        public String token;

        /**
         * getUser and getUinfo both return the same uinfo field.
         */
        public UserInfo getUser() {
            return uinfo;
        }

        public UserInfo getUinfo() {
            return uinfo;
        }

        public void setUinfo(UserInfo uinfo) {
            this.uinfo = uinfo;
        }
    }
}
