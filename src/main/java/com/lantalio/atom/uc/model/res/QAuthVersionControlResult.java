/*
 * Authorization version-control answer with its own ret, errCode and errMsg besides the inherited
 * status; data carries url, authUrl, appId and redirectUrl strings.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class QAuthVersionControlResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public QAuthVersionControlData data;
    public boolean ret;
    public int errCode;
    public String errMsg;

    public static class QAuthVersionControlData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String url;
        public String authUrl;
        public String appId;
        public String redirectUrl;
    }
}
