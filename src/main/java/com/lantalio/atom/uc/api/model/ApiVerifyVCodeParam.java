package com.lantalio.atom.uc.api.model;

import com.lantalio.atom.uc.access.model.request.ParentParam;

/**
 * 验证验证码参数
 *
 */
public class ApiVerifyVCodeParam extends ParentParam {

    // 手机国家区号
    public String prenum;
    // 手机号
    public String mobile;
    // 终端id
    public String uuid;
    // 验证码类型
    public String vcodeType;
    // 用户输入验证码加密后（base64-string）
    public String vcode;
    // 随机值，加密后（base64-string）
    public String random;
    // token
    public String token;
    // 跳过密码复杂度校验
    public boolean skipComplexPwd;

    // 是否UC内部调用
    public boolean isUCInvoke = false;
}
