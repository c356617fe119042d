/*
 * OAuth binding answer that declares its own ret, errCode and errMsg beside the inherited status;
 * data carries retUrl, robUrl and token.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class OAuthBindResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public OAuthBindData data;
    public boolean ret;
    public int errCode;
    public String errMsg;

    public static class OAuthBindData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String retUrl;
        public String robUrl;
        public String token;
    }
}
