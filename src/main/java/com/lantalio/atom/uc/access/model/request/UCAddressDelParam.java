/*
 * Builds the delete-address body by copying rid, uuid, userName and isNeedInterPhone straight from
 * the request, not from UCUtils.
 */
package com.lantalio.atom.uc.access.model.request;

import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;

/**
 * function: 删除地址输入参数 <br/>
 */
public class UCAddressDelParam extends UCAddressParentParam {
    
    public String rid;
    public UCAddressDelParam(UCTravellerParentRequest request) {
        rid = request.rid;
        uuid = request.uuid;
        userName = request.userName;
        isNeedInterPhone = request.isNeedInterPhone;
    }
}
