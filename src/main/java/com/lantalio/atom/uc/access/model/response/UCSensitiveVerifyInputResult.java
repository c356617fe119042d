/*
 * Models a sensitive verification input response. data carries a verifyWay string and a token, the
 * only two values this result adds to BaseResult.
 */
package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class UCSensitiveVerifyInputResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public UCSensitiveVerifyInputData data;

    public static class UCSensitiveVerifyInputData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String verifyWay;
        public String token;
    }
}
