/*
 * Wraps the signed-in user's info two levels deep, as data then uinfo, the nesting of the JSON it
 * is kept as. Either level may be null, so a reader checks data before uinfo.
 */
package com.lantalio.atomenv.uc.model;

import java.io.Serializable;

/**
 * The user result that GlobalEnv keeps as JSON.
 */
public class GlobalUCUserResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public GlobalUserData data;

    public GlobalUserData getData() {
        return data;
    }

    public void setData(GlobalUserData data) {
        this.data = data;
    }

    public static class GlobalUserData implements Serializable {

        private static final long serialVersionUID = 1L;

        public GlobalUCUserInfo uinfo;

        public GlobalUCUserInfo getUinfo() {
            return uinfo;
        }

        public void setUinfo(GlobalUCUserInfo uinfo) {
            this.uinfo = uinfo;
        }
    }
}
