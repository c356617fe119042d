/*
 * Reply to a pay-info refresh: flag, string status and message, with a PayInfo payload.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.tools.ArrayUtils;

public class RefreshPayInfoResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public static final String TAG = "RefreshPayInfoResult";

    public boolean flag;
    
    public String status;
    
    public String statusmsg;

    public PayInfo data;
    
    /**
     * Valid only when flag is true, status is exactly "0", and data has at least one pay type; a
     * null status gives false.
     */
    public boolean checkDataValidate() {
        return flag && "0".equals(status) && data != null && !ArrayUtils.isEmpty(data.payTypeList);
    }

}
