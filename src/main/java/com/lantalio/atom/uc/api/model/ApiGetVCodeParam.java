package com.lantalio.atom.uc.api.model;

import com.lantalio.atom.uc.access.model.request.ParentParam;

/**
 * 获取验证码参数
 *
 */
public class ApiGetVCodeParam extends ParentParam {

    // 手机国家区号
    public String prenum;
    // 手机号
    public String mobile;
    // 验证码类型
    public String vcodeType;
    // 终端id
    public String uuid;


    // 是否UC内部调用
    public boolean isUCInvoke = false;
}
