/*
 * Two-field parameter object holding a token and a userId, which fastjson writes in that order.
 * Its shape matches the two loan guide parameter classes.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

@JSONType(orders = {"token", "userId"})
public class PwdSetGuideDisturbParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    /**
     * 收银台标识
     */
    public String token;
    /**
     * 用户ID传入的slt
     */
    public String userId;
}
