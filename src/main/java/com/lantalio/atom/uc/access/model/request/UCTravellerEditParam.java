/*
 * Builds the edit-traveller body. It does the same copying as UCTravellerAddParam, with userName
 * and uuid from UCUtils, and also takes rid and cardIds from the request.
 */
package com.lantalio.atom.uc.access.model.request;

import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.IdentityInfo;
import com.lantalio.patch.util.UCUtils;

import java.util.List;

/**
 * Extends UCTravellerParentParam directly rather than the add param, so the shared traveller
 * fields are declared again here.
 */
public class UCTravellerEditParam extends UCTravellerParentParam {
    public String birthday;
    public boolean isSelf;
    public String name;
    public String lastName;
    public String firstName;
    public int gender;
    public String nationality;
    public String prenum;
    public String mobile;
    public String email;
    public List<IdentityInfo> credentialses;
    public String rid;
    public String cardIds;
    
    public UCTravellerEditParam(UCTravellerParentRequest request) {
        this.isSelf = request.isSelf;
        userName = UCUtils.getInstance().getUsername();
        uuid = UCUtils.getInstance().getUuid();
       
        this.firstName = request.firstName;
        this.lastName = request.lastName;
        this.gender = request.gender;
        this.birthday = request.birthday;
        this.nationality = request.nationality;
        this.prenum = request.prenum;
        this.mobile = request.mobile;
        this.email = request.email;
        this.isNeedInterPhone = request.isNeedInterPhone;
        // As in the add param, the request's list is shared by reference, not copied.
        this.credentialses = request.credentialses;
        this.rid = request.rid;
        this.name = request.name;
        this.cardIds = request.cardIds;
        // filter from the parent is never assigned and stays null.
        this.credentialsTypes = request.credentialsTypes;

        
    }
    
}
