/*
 * Builds the add-traveller body from a request. userName and uuid come from the UCUtils singleton.
 * The name parts, gender, birthday, nationality, phone, email, credentials list, credential types
 * and isNeedInterPhone come from the request.
 */
package com.lantalio.atom.uc.access.model.request;

import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.IdentityInfo;
import com.lantalio.patch.util.UCUtils;

import java.util.List;

public class UCTravellerAddParam extends UCTravellerParentParam {
    public boolean isSelf;
    public String name;
    public String lastName;
    public String firstName;
    public int gender;
    public String nationality;
    public String prenum;
    public String mobile;
    public String email;
    public String birthday;
    /**
     * Only the reference is assigned, so this list is the same object as the request's and later
     * changes to one show in the other.
     */
    public List<IdentityInfo> credentialses;
    public UCTravellerAddParam(UCTravellerParentRequest request) {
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
      this.credentialses = request.credentialses;
      this.name = request.name;
      // filter from the parent is not set, so it stays null.
      this.credentialsTypes = request.credentialsTypes;

    }
}
