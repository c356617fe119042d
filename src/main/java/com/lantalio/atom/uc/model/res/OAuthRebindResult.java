/*
 * OAuth rebind answer with its own ret, errCode and errMsg fields alongside the inherited status;
 * data holds only retUrl.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class OAuthRebindResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public OAuthRebindData data;
    public boolean ret;
    public int errCode;
    public String errMsg;

    public static class OAuthRebindData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String retUrl;
    }
}
