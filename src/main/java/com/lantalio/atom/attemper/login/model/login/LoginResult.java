package com.lantalio.atom.attemper.login.model.login;

import com.lantalio.atom.attemper.BaseResult;

import java.io.Serializable;

/**
 * The answer to the start-up login ("p_login"): the versions of the shared data lists on the
 * server, so that outdated local copies are fetched again.
 */
public class LoginResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public LoginData data;

    public static class LoginData implements Serializable {
        private static final long serialVersionUID = 1L;
        /** Country calling codes. */
        public String prenumVer;
        /** Holidays. */
        public String hdver;
        public String hotelCityVer;
        public String hotcityVer;
    }
}
