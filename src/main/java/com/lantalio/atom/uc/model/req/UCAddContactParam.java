/*
 * Request parameters for adding a contact: name, prenum and phone, email, an int type, and an
 * addresses list that is null until set.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;
import java.io.Serializable;
import java.util.List;

public class UCAddContactParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String userName;
    public String uuid;
    public String cname;
    public String prenum;
    public String cphone;
    public String cemail;
    public int type;
    public boolean isNeedInterPhone;
    public List<Address> addresses;

    /**
     * One address with a value and a name field for each of province, city and district, plus
     * detail and zipcode; ModifyContactParam reuses this type.
     */
    public static class Address implements Serializable {
        private static final long serialVersionUID = 1L;

        public String province;
        public String provinceName;
        public String city;
        public String cityName;
        public String district;
        public String districtName;
        public String detail;
        public String zipcode;
    }
}
