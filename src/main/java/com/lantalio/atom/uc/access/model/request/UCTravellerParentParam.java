/*
 * Shared base for traveller bodies: session fields, the international-phone flag, credential types
 * and a filter.
 */
package com.lantalio.atom.uc.access.model.request;

import com.lantalio.patch.model.param.BaseParam;

/**
 * function: 常旅输入参数的父类 <br/>
 */

public class UCTravellerParentParam extends BaseParam {
    public String userName;
    public String uuid;
    /**
     * This flag defaults to false, unlike the address and contact params, which start it at true.
     */
    public boolean isNeedInterPhone;
    public String credentialsTypes;
    public String filter;
    
}
