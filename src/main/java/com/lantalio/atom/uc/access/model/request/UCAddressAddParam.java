/*
 * Builds the add-address request body. The request constructor takes userName and uuid from the
 * UCUtils singleton and copies the address parts, phone, name, default flag and isNeedInterPhone
 * from the request. The no-argument constructor leaves every field at its default, with
 * isNeedInterPhone true from the parent.
 */
package com.lantalio.atom.uc.access.model.request;

import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.patch.util.UCUtils;

/**
 * function: 添加收件地址调用接口输入参数 <br/>
 */

public class UCAddressAddParam extends UCAddressParentParam {
        
    public String province;
    public String city;
    public String district;
    public String detail;
    public String zipcode;
    public String prenum;
    public String mobile;
    public int defaultFlag;
    public String name;
    
    /**
     * The request's own uuid and userName are not read; UCUtils supplies both.
     */
    public UCAddressAddParam(UCTravellerParentRequest request) {
        userName = UCUtils.getInstance().getUsername();
        uuid = UCUtils.getInstance().getUuid();
        
        this.province = request.province;
        this.city = request.city;
        this.district = request.district;
        this.detail = request.detail;
        this.zipcode = request.zipcode;
        this.prenum = request.prenum;
        this.mobile = request.mobile;
        this.defaultFlag = request.defaultFlag;
        this.name = request.name;
        this.isNeedInterPhone = request.isNeedInterPhone;
    }
    
    /**
     * UCAddressUpdateParam's constructor reaches this one through its implicit super() call and
     * then fills every field itself.
     */
    public UCAddressAddParam() {
        
    }
}
