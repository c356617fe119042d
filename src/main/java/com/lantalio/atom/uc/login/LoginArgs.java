/*
 * Serializable bundle of login request parameters, such as origin, login type, entry source,
 * country code, phone number, required plugin, tip text, a JSON parameter string and request code.
 * They are public mutable fields that callers set and read directly.
 */
package com.lantalio.atom.uc.login;

import com.lantalio.atom.uc.model.req.CountryPreNum;

import java.io.Serializable;

public class LoginArgs implements Serializable {

    public static final String TAG = "com.lantalio.atom.uc.login.LoginArgs";

    /**
     * Fixed so that serialized instances stay readable after the class is recompiled.
     */
    private static final long serialVersionUID = 8229236301547189395L;

    /**
     * 登录源
     */
    public String origin;

    /**
     * 登录类型
     */
    public int loginT = -1;

    /**
     * 登录入口
     */
    public String usersource;

    /**
     * 国家区号
     */
    public CountryPreNum country;

    /**
     * 手机号
     */
    public String phoneNum;

    /**
     * 登录依赖插件
     */
    public String plugin;

    /**
     * 登录或注册页面展示提示语
     */
    public String loginTips;

    /**
     * 登录成功之后返回的结果类型，默认为空
     */
    public String getUnionIdType;

    /**
     * 登录需要的参数（JSON字符串）
     */
    public String paramJsonStr;

    /**
     * 回调
     */
    public String callway;

    /**
     * 请求响应码
     */
    public int requestCode = -1;

    /**
     * 登录关键页面来源
     */
    public int keySourcePage;

}
