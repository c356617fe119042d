/*
 * Parameter object for a third-party pre-payment request, with fifteen string fields for the
 * merchant, pay type and sub-type, domain, wrapper, order, amount, extra info, user, token, app
 * id, pay form, promotion data and the two se fields. fastjson writes all of them in the
 * annotation's order.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

@JSONType(orders = {"venderId", "payType", "childPayType", "domain", "wrapperId", "orderNo", "amount", "orderExtraInfo",
        "userId", "payToken", "appId", "payForm", "qmpExtraInfo", "seName", "seType"})
public class ThirdPrePayParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    /**
     * 商户ID
     */
    public String venderId;
    /**
     * 第三方支付标识:目前-1：优惠券，4：先用后付，5：快钱保理，6：Fendou，7：华夏银行分期
     */
    public String payType;
    /**
     * 微信0，支付宝1，h5，2
     */
    public String childPayType;
    /**
     * 域
     */
    public String domain;
    /**
     * 支付类型标识（"-1"：NQH, 0："银行卡", "4":优惠券)
     */
    public String wrapperId;
    /**
     * 支付订单号
     */
    public String orderNo;
    /**
     * 支付金额,单位分
     */
    public String amount;
    /**
     * 支付关联信息，item之间must和promote通过逗号分割，重要程度越高的类目越靠前
     */
    public String orderExtraInfo;
    /**
     * slt加密后的用户id_{互金专用字段}
     */
    public String userId;
    /**
     * 收银台鉴权token
     */
    public String payToken;
    /**
     * 支付宝appid
     */
    public String appId;
    /**
     * 收银台收银方式
     */
    public String payForm;
    /**
     * 营销信息，主要是优惠券使用信息
     */
    public String qmpExtraInfo;
    /**
     * 度小满用户数据
     */
    public String seName;
    // This field has no note. It follows seName as the last entry in the serialization order.
    public String seType;
}
