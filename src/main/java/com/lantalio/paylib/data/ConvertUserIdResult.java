/*
 * Response of the convert-user-id call, parsed from JSON into this class through
 * PayLibServiceMap.CONVERT_USER_ID; data holds what the QR payment start receives.
 */
package com.lantalio.paylib.data;

import com.lantalio.patch.model.response.BaseResult;

public class ConvertUserIdResult extends BaseResult {

    public static final String  TAG              = "ConvertUserIdResult";

    public static final String  RESULT_SUCCESS   = "SUCCESS";


    private static final long serialVersionUID = 1L;

    public String  errcode;
    public String  errmsg;

    public ConvertUserId data;


    public static class ConvertUserId implements BaseData {

        private static final long     serialVersionUID = 1L;
        public String requestId;
        public String source;
        public String platformOpenId;
        public String sign;
        public String timestamp;

    }

    /**
     * errcode must match SUCCESS ignoring case, so success or Success passes, while null or any
     * other code fails.
     */
    public boolean isSuccess() {

        if (RESULT_SUCCESS.equalsIgnoreCase(errcode)) {
            return true;
        }

        return false;
    }

}
