/*
 * Parameter object for a check that compares a phone number and code entered by the user with the
 * account's phone. It also carries the order, user, cashier type, fKey or hbToken, pay token and
 * back-fill fields.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * The list names six of the ten fields; fKey, hbToken, payToken and bankCardBackFillKey are not in
 * it.
 */
@JSONType(orders = {"orderNo", "inputPhone", "inputTelCode", "userPhone", "userId", "cashierType"})
public class SameWithUserPhoneParam extends BaseParam {

    private static final long serialVersionUID = 1L;
    /**
     * 订单号
     */
    public String orderNo;
    /**
     * 输入的手机号
     */
    public String inputPhone;
    /**
     * 输入的验证码
     */
    public String inputTelCode;
    /**
     * 系统记录的用户账户绑定手机号
     */
    public String userPhone;
    /**
     * 本次支付链路用户的userId 传入的slt
     */
    public String userId;

    /**
     * 是否上传fKey(UAT及生产使用fKey)
     */
    public String fKey;

    /**
     * 是否上传hbToken(SIT使用hbToken)
     */
    public String hbToken;

    /**
     * 收银方式
     */
    public String cashierType;
    // This field has no note, and it is not in the @JSONType order list.
    public String payToken;

    /**
     * 银行卡补填项目集合
     * {"orderNo":"O19082817541102558101","amount":"8700","activeEditStrList":["cCvv","cNameKey","cCertificateNoKey","cCellKey"]}
     */
    public String bankCardBackFillKey;
}
