/*
 * Verification-code answer whose data may carry a token, sign, publicKey, vcode and captchaUrl,
 * each a plain string, next to the inherited status.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class GetVcodeResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public GetVcodeData data;

    public static class GetVcodeData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String token;
        public String sign;
        public String publicKey;
        public String vcode;
        public String captchaUrl;
    }
}
