/*
 * Carries the state of the add-or-edit address screen: the address being edited beside a separate
 * new copy, the list it belongs to, the chosen country and several display switches.
 */
package com.lantalio.atom.uc.model.param.request;

import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.frg.AddOrEditCommonAddressFragment;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.model.res.CommonAddressListResult;

/**
 * Adds or edits one common address.
 */
public class AddOrEditCommonAddressRequest extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public CommonAddressListResult.Address address;
    public CommonAddressListResult.Address newAddress;
    public CommonAddressListResult listResult;
    public CountryPreNum country;
    public AddOrEditCommonAddressFragment.RecordAddrInfo recordAddrInfo;
    public boolean isNeedInterPhone;
    /**
     * Starts true, so pre-choosing stays on unless a caller turns it off.
     */
    public boolean isEnablePreChoose = true;
    public boolean isFromOtherModule;
    public boolean zipcodeRequired;
}
