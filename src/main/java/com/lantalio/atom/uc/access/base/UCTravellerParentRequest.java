/*
 * Request model shared by traveller, contact, address and invoice calls, with public fields that
 * presenters and activities set directly. The encryption fields near the end carry the
 * encrypt-mode state used by the passenger screens.
 */
package com.lantalio.atom.uc.access.base;

import com.lantalio.atom.uc.access.model.IdentityInfo;

import java.util.List;

public class UCTravellerParentRequest extends UCParentRequest {

    public int begin;

    public int defaultFlag;

    public int gender;

    public String cardIds;

    public int count;

    public String filter;

    public String province;

    public String city;

    public String district;

    public String detail;

    public String zipcode;

    public String id;

    public int serviceType;

    public String firstName;

    public String lastName;

    public String userName;

    public boolean vatInvoice;

    public String redPointName;

    public String credentialsTypes;

    // 是否有国际电话 银联注册以及联系人,下单验证 值为true，无国际电话 false 默认为true
    public boolean isNeedInterPhone = true;

    public String name;

    public String mobile;

    public boolean isSelf;

    public String rid;

    public String email;

    public String birthday;

    public String identityCode;

    public String nationality;

    public String prefix; // 冠词

    public List<IdentityInfo> credentialses;

    public String prenum; //固定电话国家区号，不带符号，比如香港是 852

    public String companyPhone; //企业电话，带符号

    public String companyAddress; //企业地址

    public String contactId;

    /**
     * Read by the title bar click to choose between the code check and the confirm dialog;
     * onRefreshEncryptModel writes it.
     */
    public boolean encryptModel;//是否采用加密模式

    public String loginUserPrenum;//当前登录用户手机号国家区号

    public String loginUserPhone;//当前登录用户手机号

    public String inputCode;//用户输入的手机验证码

    public String depositBankName;//开户银行

    public String depositBankAccount;//银行账号

    public String invoiceTitle;//发票抬头

    public String invoiceTitleType;//发票抬头类型

    /**
     * Set to "encryptModelOn" by requestEncryptMode just before the request is sent.
     */
    public String frequentInfoEncryptType;//联系人加密状态类型

    /**
     * Filled from GlobalEnv by requestEncryptMode on each encrypt-mode request.
     */
    public String uuid;//安全唯一标示

}
