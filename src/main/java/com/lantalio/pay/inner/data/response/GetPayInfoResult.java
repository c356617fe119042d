/*
 * Wraps the pay-info reply; its payload GetPayInfoData reuses BasePayData and adds nothing but the
 * BaseResult.BaseData marker.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.tools.ArrayUtils;

public class GetPayInfoResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public static final String TAG = "GetPayInfoResult";

    /************************** 数据协议 **************************/
    public GetPayInfoData data;

    /************************** 数据校验 **************************/

    /**
     * 检测data有效性
     */
    public boolean checkDataValidate() {
        // Valid only when the code is 0, data and payInfo exist, and payTypeList has entries.
        // bstatus is read without a null check, so it is assumed to be set.
        return bstatus.code == 0 && data != null && data.payInfo != null
                && !ArrayUtils.isEmpty(data.payInfo.payTypeList);
    }

    public static class GetPayInfoData extends BasePayData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

    }
}
