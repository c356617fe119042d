package com.lantalio.atom.uc.access.model.request;

import com.lantalio.patch.model.param.BaseParam;

/**
 * function: 地址请求的父类 <br/>
 */
public class UCAddressParentParam extends BaseParam {
    
    /** 登录用户名 */
    public String userName;
    
    /** 会话ID */
    public String uuid;
    
    /** 是否支持国际电话 */
    public boolean isNeedInterPhone = true;

}
