/*
 * Request parameters for a combined payment submission, which fastjson serializes in the @JSONType
 * order. Most fields are set directly by callers. appendParamFromCommonCard fills the card-related
 * fields from a PayInfo.CommonCardPayTypeInfo: it first calls collectCardInfo to copy the chosen
 * BankCard's values onto that info object, then reads the holder, verification and bank fields
 * from it.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.pay.inner.data.response.core.PayInfo;

/**
 * fastjson writes the properties in this listed order, so adding or renaming a field also means
 * editing this list to control where the field appears.
 */
@JSONType(orders = {
        "domain",
        "business",
        "order",
        "amount",
        "venderOrderId",
        "bankId",
        "cardNo",
        "pbankId",
        "expiredDate",
        "cvv2",
        "idType",
        "cardHolderId",
        "cardHolderName",
        "phone",
        "payForm",
        "telCode",
        "areaCode",
        "payWrapperId",
        "bindCard",
        "userId",
        "credit",
        "password",
        "cardInfo",
        "payToken",
        "combineInfo",
        "orderExtraInfo",
        "mobilePwdType",
        "vcodeBusiType",
        "hbToken",
        "fKey",
        "isLargeAmount",
        "cardIndex",
        "activeEditFillBackItems",
        "supportRandomReduce",
        "qmpExtraInfo"
})
public class CombinePayParam extends BaseParam {

    private static final long serialVersionUID = 1L;
    /**
     * 域
     */
    public String domain;
    /**
     * 业务类型
     */
    public String business;
    /**
     * 支付单号
     */
    public String order;
    /**
     * 支付金额 (分)
     */
    public String amount;
    /**
     * 商户ID
     */
    public String venderOrderId;
    /**
     * 下单时传的bankId
     */
    public String bankId;
    /**
     * 卡号
     */
    public String cardNo;
    /**
     * 融合支付bankId，下单时获取到的bankId
     */
    public String pbankId;
    /**
     * 信用卡有效期
     */
    public String expiredDate;
    /**
     * 信用卡cvv
     */
    public String cvv2;
    /**
     * 证件类型
     */
    public String idType;
    /**
     * 证件ID
     */
    public String cardHolderId;
    /**
     * 持卡人姓名
     */
    public String cardHolderName;
    /**
     * 手机号
     */
    public String phone;
    /**
     * 支付方式
     */
    public String payForm;
    /**
     * 手机验证码
     */
    public String telCode;
    /**
     * 区号
     */
    public String areaCode;
    /**
     * 支付类型标识（"-1"：NQH, 0："银行卡", "4":优惠券)
     */
    public String payWrapperId;
    /**
     * 是否绑定百度钱包
     */
    public String bindCard;
    /**
     * 用户id
     */
    public String userId;
    /**
     * 是否使用信用卡 （0：储蓄卡 1：信用卡）
     */
    public String credit;
    /**
     * 独立小额免密密码
     */
    public String password;
    /**
     * 聚合支付信息
     */
    public String cardInfo;
    /**
     * loki返回的支付鉴权token
     */
    public String payToken;
    /**
     * 组合支付信息
     */
    public String combineInfo;
    /**
     * 跟signMap其他字段的json信息
     */
    public String orderExtraInfo;
    /**
     * 移动控件传giftPwd使用，目前用于礼品卡和超级大礼包
     */
    public String mobilePwdType;
    /**
     * 发送普通验证码时的businessType字段 (0-全量 ,1-只读 ,4-无卡快捷（免费） ,5-无卡快捷(10元） ,2-只写 ,3-不存储)
     */
    public String vcodeBusiType;
    /**
     * SIT：hbToken
     */
    public String hbToken;
    /**
     * UAT及生产：fKey
     */
    public String fKey;
    /**
     * 大额标识
     */
    public String isLargeAmount;
    /**
     * 聚合支付类型index：
     * 分业务：CtripCPCard
     * 跨境：IntCPCard
     * 机票：FlightCPCard
     */
    public String cardIndex;
    /**
     * 银行卡补填项目集合
     * {\"orderNo\":\"O19082817541102558101\",\"amount\":\"8700\",\"activeEditStrList\":[\"cCvv\",\"cNameKey\",
     * \"cCertificateNoKey\",\"cCellKey\"]}
     */
    public String activeEditFillBackItems;
    /**
     * true：支持, false：不支持
     */
    public String supportRandomReduce;
    /**
     * 营销信息，主要是优惠券使用信息
     */
    public String qmpExtraInfo;

    // collectCardInfo writes into the object passed in, so the caller's CommonCardPayTypeInfo is
    // changed as well. The card number lands in cardInfo, not cardNo; cardNo, like domain, amount
    // and the token fields, is left for the caller to set.
    public void appendParamFromCommonCard(PayInfo.CommonCardPayTypeInfo cardPayTypeInfo) {
        //首先将bankCard里面的是信息拷贝一份
        collectCardInfo(cardPayTypeInfo);
        // The holder and verification values are copied as they stand, so a null on the info
        // object becomes a null here.
        cvv2 = cardPayTypeInfo.cCvv2;
        expiredDate = cardPayTypeInfo.cValidateDate;
        cardHolderName = cardPayTypeInfo.cCardHolderName;
        idType = cardPayTypeInfo.cCertType;
        cardHolderId = cardPayTypeInfo.cCardHolderId;
        phone = cardPayTypeInfo.cPhone;
        vcodeBusiType = cardPayTypeInfo.cVcodeBusiType;
        telCode = cardPayTypeInfo.cVerifyCode;
        areaCode = cardPayTypeInfo.cAreaCode;
        // These five read the values collectCardInfo has just refreshed from cBankCard. When
        // cBankCard is null, they take whatever the info object already held.
        credit = cardPayTypeInfo.cCommonPayCredit;
        bankId = cardPayTypeInfo.cCommonPayBankId;
        pbankId = cardPayTypeInfo.cCommonPayPbinkId;
        cardInfo = cardPayTypeInfo.cCommonPayBankCard;
        cardIndex = cardPayTypeInfo.cCardIndex;
        activeEditFillBackItems = cardPayTypeInfo.activeEditFillBackItems;
    }

    // Copies the bank card's credit flag, ids, number and index onto the c-prefixed fields of the
    // info object. bankCard.pbankId goes to both cCommonPayPbinkId and cPbankId, and
    // bankCard.bankCard goes to both cCommonPayBankCard and cCardNo. A null cBankCard leaves every
    // field unchanged.
    private void collectCardInfo(PayInfo.CommonCardPayTypeInfo cardInfo) {
        PayInfo.BankCard bankCard = cardInfo.cBankCard;
        if (bankCard != null) {
            cardInfo.cCommonPayCredit = bankCard.credit;
            cardInfo.cCommonPayBankId = bankCard.bankId;
            cardInfo.cCommonPayPbinkId = bankCard.pbankId;
            cardInfo.cCommonPayBankCard = bankCard.bankCard;
            //cardIndex也一样放到参数里面
            cardInfo.cCardIndex = bankCard.cardIndex;
            //pbankid也需要，因为有个新的接口需要用户触发主动编辑补填
            cardInfo.cPbankId = bankCard.pbankId;
            //新版补填需要选中的绑卡的pwdActiveType
            cardInfo.cPwdActiveType = bankCard.pwdActiveType;
            //需要多个地方用cardno，新版聚合虚拟卡情况下没有cStringCardNo
            cardInfo.cCardNo = bankCard.bankCard;
        }
    }
}
