package com.lantalio.atom.uc.api.model;

import com.lantalio.atom.uc.access.model.request.ParentParam;

/**
 * 验证码参数
 *
 */
public class ApiVCodeParam extends ParentParam {
    // 手机国家区号
    public String prenum;
    // 手机号
    public String mobile;
    // 验证码类型
    public String vcodeType;
    // 用户输入的验证码
    public String inputCode;
    // token
    public String token;
    // 终端id
    public String uuid;
    // 公钥
    public String publicKey;
    // 跳过密码复杂度校验
    public boolean skipComplexPwd;

    // 是否UC内部调用
    public boolean isUCInvoke = false;
}
