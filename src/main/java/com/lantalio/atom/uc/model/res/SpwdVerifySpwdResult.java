/*
 * Spwd verification answer; data returns a pwdToken string together with its tokenType, beside the
 * inherited status.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class SpwdVerifySpwdResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public SpwdVerifySpwdData data;

    public static class SpwdVerifySpwdData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String pwdToken;
        public String tokenType;
    }
}
