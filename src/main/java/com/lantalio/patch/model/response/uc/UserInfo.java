/*
 * Holds the signed-in user as a record with no behavior, read and written through its public
 * fields. It groups identity fields, contact details given both raw and as DisplayAndValue pairs,
 * and the session cookies in the nested UCookie, all serializable together.
 */
package com.lantalio.patch.model.response.uc;

import com.lantalio.patch.model.response.DisplayAndValue;

import java.io.Serializable;

/**
 * The signed-in user.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String uuid;
    public String userid;
    public String uname;
    public String displayName;
    public String imageurl;
    public String phone;
    public String prenum;
    public String email;
    /** The membership expiry, in epoch millis. */
    public String exptime;
    public int isactive;
    /** How the user signed in (UCUtils.saveLoginT). */
    public int loginT;
    public String paramData;
    public DisplayAndValue phoneObj;
    public DisplayAndValue emailObj;
    /** The session cookies. */
    public UCookie ucookie;

    /**
     * Nested so the three cookie strings travel with the user when the record is serialized; each
     * stays null until set.
     */
    public static class UCookie implements Serializable {

        private static final long serialVersionUID = 1L;

        public String qcookie;
        public String vcookie;
        public String tcookie;
    }
}
