package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.model.response.uc.UserInfo;

/**
 * 密码登录: the user that signed in, and the code type when the server asks for a phone check.
 */
public class UCLoginByPwdResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public LoginData data;

    public static class LoginData implements BaseData {

        private static final long serialVersionUID = 1L;

        public UserInfo user;
        public String vcodeType;
    }
}
