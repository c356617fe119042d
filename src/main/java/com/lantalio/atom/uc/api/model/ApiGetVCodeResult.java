/*
 * Response model for a verification-code request; data holds the public key used to encrypt the
 * user's typed code, plus a sign and a token.
 */
package com.lantalio.atom.uc.api.model;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * 获取验证码返回结果
 *
 */
public class ApiGetVCodeResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public ResultData data;

    public static class ResultData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String publicKey;//加密公钥
        public String sign;
        public String token;
    }
}
