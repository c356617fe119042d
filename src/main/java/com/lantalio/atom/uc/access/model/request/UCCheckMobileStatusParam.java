/*
 * Asks whether the mobile with its prefix prenum is already bound.
 */
package com.lantalio.atom.uc.access.model.request;

/**
 * 检查手机号绑定状态
 */
public class UCCheckMobileStatusParam extends ParentParam {

    public String mobile;
    public String prenum;
    public String vcodeType;
    public String platform;
}
