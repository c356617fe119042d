/*
 * Request parameter object for a contract-signing auth call, with public string fields that the
 * caller fills before sending. The password travels either as pwdToken, whose kind pwdTokenType
 * names, or as confirmedPwd. selectActiveNQH and selectRealName hold the string "false" unless a
 * caller sets "true", so they are never null by default.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * 签约鉴权
 */
public class AuthContractParam extends BaseParam {

    private static final long serialVersionUID = 1L;
    /**
     * 必填，商家（qmp）提供，签名使用
     */
    public String merchantCode;
    /**
     * 必填，当前使用接口版本号，本期为1
     */
    public String version;
    /**
     * 必填，开通示例鉴权
     */
    public String authType;
    /**
     * 订单号
     */
    public String busiOrderNo;
    /**
     * 业务方必填，直接访问参数（未签约情况）目前只有handle取值Y，其他状态不传
     */
    public String directPayStatus;
    /**
     * 若为凭证类型，则必填
     */
    public String token;
    /**
     * pwdToken、pwdVerifyToken，依据 pwdTokenType 字段区分传递的是什么类型
     */
    public String pwdToken;
    /**
     * 不能和pwdToken同时存在
     */
    public String confirmedPwd;
    /**
     * GLOBAL、pwdVerifyToken
     */
    public String pwdTokenType;
    /**
     * 是否选中已有的NQH，目前只有在NQH首页中从NQHSDK中进行NQH的绑卡且首页改变NQH使用状态才有用
     * true或者false
     */
    public String selectActiveNQH = "false";
    /**
     * 是否选中实名认证，目前只有在MQP首页中MQPSDK中进行MQP的绑卡且首页改变MQP实名认证的使用状态才有用
     * true或者false
     */
    public String selectRealName = "false";
}
