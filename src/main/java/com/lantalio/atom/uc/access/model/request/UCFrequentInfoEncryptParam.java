/*
 * Request body for frequent-info encryption. type is meant to hold one of the three TYPE_
 * constants, and inputCode carries the verification code.
 */
package com.lantalio.atom.uc.access.model.request;

import com.lantalio.patch.model.param.BaseParam;

/**
 * 常用信息加密保护-加密保护encryptModelOn（主账号登录时）encryptModelOff（主账号登录时）选择验证发送验证码的类型sendSms（子账号登录时）
 */
public class UCFrequentInfoEncryptParam extends BaseParam {
    
      public static final String TYPE_SEND_SMS="sendSms";
      public static final String TYPE_ENCRYPT_MODEL_ON="encryptModelOn";
      public static final String TYPE_ENCRYPT_MODEL_OFF="encryptModelOff";
    
    /** 验证码*/
    public String inputCode;
    
    /** 会话ID */
    public String uuid;
    
    /** 当前请求类型 */
    public String type;
    
}
