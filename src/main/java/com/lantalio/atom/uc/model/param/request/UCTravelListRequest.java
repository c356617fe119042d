package com.lantalio.atom.uc.model.param.request;

import com.lantalio.atom.uc.base.BaseRequest;

/**
 * How the traveller list is shown: plain, or to select a traveller for a business.
 */
public class UCTravelListRequest extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public String title;
    public String tipString;
    public String business;
    public String filter;
    public String hiddenFilter;
    public String showCredentialses;
    public boolean isNeedInterPhone;
    public boolean isSelectContact;
    public boolean isSelectEdit;
    public boolean isShowEditBtn;
    public boolean isHiddenPhone;
    public boolean isHiddenCredentials;
}
