/*
 * Holds the cashier-info response: a flag, status text and the PayInfo. checkDataValidate is true
 * only when flag is set, status is "0" and data has a non-empty pay type list.
 */
package com.lantalio.pay.inner.hybrid;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.tools.ArrayUtils;

public class HybridPayInfoResult extends BaseResult {

	public static final String TAG = HybridPayInfoResult.class.getSimpleName();

	private static final long serialVersionUID = 1L;

	public boolean flag;
	public String status;

	public String statusmsg;

	public PayInfo data;

	public boolean checkDataValidate() {
		return flag && "0".equals(status) && data != null && !ArrayUtils.isEmpty(data.payTypeList);
	}

}
