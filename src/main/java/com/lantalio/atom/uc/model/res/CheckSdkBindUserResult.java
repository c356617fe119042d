/*
 * Answer to a check on an SDK-bound user; its data returns a unionId, a token and a description,
 * all as strings.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class CheckSdkBindUserResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public CheckSdkBindUserData data;

    public static class CheckSdkBindUserData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String unionId;
        public String token;
        public String description;
    }
}
