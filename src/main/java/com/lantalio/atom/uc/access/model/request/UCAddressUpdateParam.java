/*
 * Builds the update-address body. It extends the add param, reaching it through the implicit
 * no-argument super constructor, then repeats the add constructor's copying and adds rid and
 * contactId from the request.
 */
package com.lantalio.atom.uc.access.model.request;

import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.patch.util.UCUtils;

/**
 * function: 更新地址输入参数 <br/>
 */

public class UCAddressUpdateParam extends UCAddressAddParam {
    public String rid;
    public String contactId;

    /**
     * The add param's request constructor is never called, so any field later added there must
     * also be copied here.
     */
    public UCAddressUpdateParam(UCTravellerParentRequest request) {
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
        this.rid = request.rid;
        this.name = request.name;
        this.contactId = request.contactId;
        this.isNeedInterPhone = request.isNeedInterPhone;
    }
}
