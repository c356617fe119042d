/*
 * Fingerprint switch answer; its data returns a single fpToken string next to the inherited
 * BaseResult status.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class FingerprintSwitchResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public FingerprintSwitchData data;

    public static class FingerprintSwitchData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String fpToken;
    }
}
