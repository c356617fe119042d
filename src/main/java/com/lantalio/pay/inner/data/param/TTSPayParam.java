package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class TTSPayParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String activeEditFillBackItems;
    public String amount;
    public String areaCode;
    public String bankId;
    public String billingAddress;
    public String bindCard;
    public String business;
    public String cardHolderId;
    public String cardHolderName;
    public String cardIndex;
    public String cardNo;
    public String cashierType;
    public String credit;
    public String cvv2;
    public String domain;
    public String email;
    public String exchangeAmount;
    public String expiredDate;
    public String fKey;
    public String firstName;
    public String hbToken;
    public String idType;
    public String isAppSupportBind;
    public String isLargeAmount;
    public String lastName;
    public String middleName;
    public String order;
    public String orderExtraInfo;
    public String payForm;
    public String payToken;
    public String payType;
    public String payWrapperId;
    public String phone;
    public String qmpExtraInfo;
    public String supportRandomReduce;
    public String telCode;
    public String transferQbao;
    public String userFee;
    public String userId;
    public String vcodeBusiType;
    public String venderId;
    public String venderOrderId;
}
