/*
 * Serializable login options passed between callers as public fields.
 */
package com.lantalio.atom.uc.access.model;

import com.lantalio.atom.uc.login.LoginArgs;

import java.io.Serializable;

public class UCLoginArgs implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 8229236301547189395L;
    public static final String TAG = LoginArgs.class.getName();
    public int backType;

    /** 来源标示 */
    public String origin;

    public boolean silentLogin;// 是否静默登录

    public String usersource;// 登录来源

    public String getUnionIdType;//0-不支持 1-支持

    /** 埋点的UC_TYPE或者参数 */
    public String paramJsonStr;

    /** 登录的样式 */
    public int loginT = -1;

    /**
     * Like loginT, -1 means no value was given.
     */
    public int requestCode = -1;

    /** 默认不显示"跳过"*/
    public boolean showSkipButton = false;
}
