/*
 * Response model for verifying a code: data carries the user info, the vcode and an isRegister
 * flag that marks a newly registered user.
 */
package com.lantalio.atom.uc.api.model;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.model.response.uc.UserInfo;

import java.io.Serializable;

/**
 * 验证验证码返回结果
 *
 */
public class ApiVerifyVCodeResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public UserData data;

    public static class UserData implements Serializable {
        private static final long serialVersionUID = 1L;

        public UserInfo user = null;

        public String vcode = null;
        public String isRegister;// 是否是新注册用户

        /**
         * Second way to set user; it only assigns the field.
         */
        public void setUinfo(UserInfo uinfo) {
            this.user = uinfo;
        }

    }

}
