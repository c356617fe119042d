package com.lantalio.atom.uc.model.bean;

import com.lantalio.atom.uc.model.res.CommonAddressListResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalCommonAddress implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<LocalAddressBean> addresses = new ArrayList<LocalAddressBean>();

    public static class LocalAddressBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public String rid;
        public String gid;
        public String vid;
        public String province;
        public String provinceName;
        public String city;
        public String cityName;
        public String district;
        public String districtName;
        public String detail;
        public String englishName;
        public String name;
        public String zipcode;
        public String contactId;
        public com.lantalio.atom.uc.model.res.CommonAddressListResult.Mobile telObj;
    }
}
