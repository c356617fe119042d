/*
 * Parameter object with six string fields: order number, pay domain, cashier type, user id, pay
 * token and a caller-supplied source. fastjson writes them in the order the @JSONType annotation
 * lists.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

@JSONType(orders = {"orderNo", "payDomain", "cashierType", "userId", "payToken", "realSource"})
public class FaceTokenParam extends BaseParam {

    private static final long serialVersionUID = 1L;
    /**
     * 支付单号
     */
    public String orderNo;
    /**
     * 支付业务类别
     */
    public String payDomain;
    /**
     * 收银台收银方式
     */
    public String cashierType;
    /**
     * 用户ID
     */
    public String userId;
    /**
     * loki返回的支付鉴权token
     */
    public String payToken;
    /**
     * 业务侧传入渠道
     */
    public String realSource;
}
