/*
 * Response holder for a simulated pay-info query, carrying a flag, a string status and message,
 * and data with the two check URLs and the PayInfo.
 */
package com.lantalio.pay.inner.debug.simulation;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;

public class SimulatePayInfoResult extends BaseResult{
    private static final long serialVersionUID = 1L;

    public boolean flag;

    public String status;

    public String statusmsg;

    public SimulatePayInfoData data;

    public boolean checkDataValidate() {
        // Accepts the response only when status is exactly "0" and the payType list is non-empty;
        // the && chain stops at the first missing object, so no null is dereferenced.
        return flag
                && "0".equals(status)
                && data != null
                && data.payInfo != null
                && !ArrayUtils.isEmpty(data.payInfo.payTypeList);
    }

    public static class SimulatePayInfoData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String prePayCheckUrl;

        public String postPayCheckUrl;

        public PayInfo payInfo;
    }
}
