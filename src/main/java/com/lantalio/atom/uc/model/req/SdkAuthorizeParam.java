/*
 * Request parameters for an SDK or third-party authorization. The constructor gives values only to
 * loginT and paramJson, and skipComplexPwd defaults to false; the caller sets every other field.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.util.UCUtils;

public class SdkAuthorizeParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    /**
     * Has no field initializer; the constructor sets it to the loginT from UCUtils, or to 1 when
     * that value is zero or less.
     */
    public int loginT;
    public String paramJson;
    public String plugin;
    public String origin;

    public String loginWay;/// 登陆方式
    public String platformSource;
    public String deviceName;///设备/客户端名称
    public String callWay;
    ///渠道表示
    public String usersource;
    public String app;
    public String ext;
    ///是否不加密
    public String noEncode;
    ///平台标示
    public String platform;
    ///第三方登录token
    public String token;
    ///是否跳过复杂密码验证
    public boolean skipComplexPwd;

    public String code;

    public SdkAuthorizeParam() {
        super();
        this.loginT = UCUtils.getInstance().getLoginT() <= 0 ? 1 : UCUtils.getInstance().getLoginT();
        this.paramJson = "";
    }
}
