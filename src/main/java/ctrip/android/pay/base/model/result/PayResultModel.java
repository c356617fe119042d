/*
 * Carries a payment result code, -1 until set, and a message string, empty until set.
 */
package ctrip.android.pay.base.model.result;

import ctrip.android.pay.base.model.base.BaseModel;

public class PayResultModel extends BaseModel {
    public int result = -1;
    // 返回结果信息
    public String reulstMessage = "";
}
