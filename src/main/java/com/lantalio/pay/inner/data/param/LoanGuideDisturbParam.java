/*
 * Two-field parameter object holding a token and a userId, which fastjson writes in that order.
 * Its shape is the same as LoanGuideConfirmParam.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

@JSONType(orders = {"token", "userId"})
public class LoanGuideDisturbParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    /**
     * 引导支持发券唯一凭证
     */
    public String token;
    public String userId;
}
