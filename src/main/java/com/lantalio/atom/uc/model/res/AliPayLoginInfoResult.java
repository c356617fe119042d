/*
 * Login-info answer whose data holds a single requestParam string, alongside the status fields
 * inherited from BaseResult.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class AliPayLoginInfoResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public AliPayLoginInfoData data;

    public static class AliPayLoginInfoData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String requestParam;
    }
}
