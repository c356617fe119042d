/*
 * Parameter object for a verification-code send request. It carries the phone, user, order and
 * amount, the card details a code may need, the aggregation second-send codes, the fKey or hbToken
 * and a token. The three int constants, with values 1, 4 and 3, are not stored by any field, since
 * every instance field is a String.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * All 28 fields are listed, and fastjson writes them in this order. The amount note says that 0
 * means the remainder after automatic deductions, so set "0" only when that remainder is intended.
 */
@JSONType(orders = {"mobile", "venderId", "userId", "vcodeType", "wrapperId", "domain", "orderNo", "cardNo", "amount",
        "cardType", "bankName", "cardHolderId", "idType", "cardHolderName", "cvv", "expiredDate", "vcodeBusiType",
        "pmCode", "tppCode", "bankCode", "pBankId", "hbToken", "fKey", "bankCardBackFillKey", "areaCode", "activeEditFillBackItems", "cashierType", "token"})
public class TelCodeParam extends BaseParam {

    private static final long serialVersionUID = 1L;

    /* 预付费 */
    public static final int TYPE_BALANCE_PAY = 1;

    /* 报文认证 */
    public static final int TYPE_AUTH = 4;

    /* 其他 */
    public static final int TYPE_OTHER = 3;

    /**
     * 手机号
     */
    public String mobile;

    /**
     * 商户id userId proxy_pay sdk
     */
    public String venderId;

    /**
     * 用户slt
     */
    public String userId;

    /**
     * 验证码业务类型
     */
    public String vcodeType;

    /**
     * 支付类型标识(-1：NQH 0：表示银行卡 4：表示赠送券)
     */
    public String wrapperId;

    /**
     * 域字段
     */
    public String domain;

    /**
     * 订单号
     */
    public String orderNo;

    /**
     * 卡号
     */
    public String cardNo;

    /**
     * 支付金额，单位分，如果为0，本次支付金额取预付费和后付费自动抵扣后的剩余金额
     */
    public String amount;

    /**
     * 卡类型
     */
    public String cardType;

    /**
     * 卡银行id
     */
    public String bankName;

    /**
     * 身份信息
     */
    public String cardHolderId;

    /**
     * 证件类型
     */
    public String idType;

    /**
     * 持卡人姓名
     */
    public String cardHolderName;

    /**
     * 信用卡cvv
     */
    public String cvv;

    /**
     * 信用卡有效期
     */
    public String expiredDate;

    /**
     * 验证码业务类型(0-全量 ,1-只读 ,4-无卡快捷)
     */
    public String vcodeBusiType;

    /**
     * 用于聚合二次发码，支付平台一次调用分对插件的其他支付方式
     */
    public String pmCode;

    /**
     * 用于聚合二次发码（支付平台一次调用） 其他支付方式下具体的渠道代码
     */
    public String tppCode;

    /**
     * 用于聚合二次发码（支付平台一次调用） 其他支付方式下具体渠道的bankCode
     */
    public String bankCode;

    /**
     * 用于聚合二次发码 支付行id(目的是用于绑卡 例如招行：3，信用卡为30，借记卡为3)
     */
    public String pBankId;

    /**
     * SIT：hbToken
     */
    public String hbToken;

    /**
     * UAT及生产：fKey
     */
    public String fKey;

    /**
     * 银行卡补填项目集合
     * {"orderNo":"O19082817541102558101","amount":"8700","activeEditStrList":["cCvv","cNameKey","cCertificateNoKey","cCellKey"]}
     */
    public String bankCardBackFillKey;

    /**
     * 区号
     */
    public String areaCode;
    /**
     * 需要补填的项目
     */
    public String activeEditFillBackItems;
    /**
     * 收银台收银方式
     */
    public String cashierType;
    /**
     * loki返回的支付鉴权token
     */
    public String token;
}
