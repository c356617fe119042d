/*
 * Request parameters for adding a common address: contact name, prenum beside mobile, then
 * province, city, district, detail and zipcode as separate strings.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class CommonAddressAddParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String userName;
    public String uuid;
    public String name;
    public String prenum;
    public String mobile;
    public String province;
    public String city;
    public String district;
    public String detail;
    public String zipcode;
    public boolean isNeedInterPhone;
}
