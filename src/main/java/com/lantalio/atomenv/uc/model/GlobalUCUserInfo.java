package com.lantalio.atomenv.uc.model;

import com.lantalio.patch.model.response.DisplayAndValue;

import java.io.Serializable;

/**
 * The signed-in user as GlobalEnv keeps it.
 */
public class GlobalUCUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String uuid;
    public String userid;
    public String uname;
    public String displayName;
    public String imageurl;
    public String prenum;
    public String phone;
    /** The phone number the user is changing to, while the change waits for its code. */
    public String modifyPhone;
    /** The membership expiry, in epoch millis. */
    public String exptime;
    public int isactive;
    public DisplayAndValue phoneObj;
    public DisplayAndValue emailObj;
    public UCookie ucookie;

    public String getExptime() {
        return exptime;
    }

    public UCookie getUCookie() {
        return ucookie;
    }

    /** The session cookies of the user. */
    public static class UCookie implements Serializable {

        private static final long serialVersionUID = 1L;

        public String qcookie;
        public String vcookie;
        public String tcookie;

        public String getQcookie() {
            return qcookie;
        }

        public String getVcookie() {
            return vcookie;
        }

        public String getTcookie() {
            return tcookie;
        }
    }
}
