package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 获取公钥: the key that encrypts the password, with the token and the signature over them.
 */
public class UCGetPKResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public PKData data;

    public static class PKData implements BaseData {

        private static final long serialVersionUID = 1L;

        public String publicKey;
        public String token;
        public String sign;
    }
}
