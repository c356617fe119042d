/*
 * Models an address list response. data carries the UCAddressBean entries along with the login
 * user's prenum, phone and encryptModel flag. Each address holds province, city and district as
 * both codes and names, a MobileBean phone with value, display and prenum, and a detail string
 * next to an encryptDetail string. displayPCD joins the three region names for display.
 */
package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class UCAddressResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "UCAddressResult";
    
    public UCAddressData data;
    
    /**
     * 服务端返回数据
     */
    public static class UCAddressData implements BaseData {
        
        private static final long serialVersionUID = 1L;

        public ArrayList<UCAddressBean> addresses;
        public boolean encryptModel;
        public String loginUserPrenum;
        public String loginUserPhone;
    }
    
    /**
     * 地址
     */
    public static class UCAddressBean implements Serializable {
        
        private static final long serialVersionUID = 1L;

        public String name;
        
        public String contactId;
        
        public String englishName;
        
        public MobileBean telObj;
        
        public String city;
        
        public String cityName;

        public String detail;
        
        public String encryptDetail;
        
        public String province;
        
        public String provinceName;
        
        public String zipcode;
        
        public int defaultFlag;
        
        public String district;
        
        public String districtName;
        
        public String rid;
        
        /**
         * Joins the names with no separator, so names "A", "B" and "C" give "ABC". String
         * concatenation writes a null name as the text "null", so "A", null and "C" give "AnullC".
         */
        public String displayPCD() {
            
            return provinceName + cityName + districtName;
        }
    }
    
    
    /**
     * 手机号
     */
    public static class MobileBean implements Serializable {

        public String value;
        
        public String display;
        
        public String prenum;
    }
}
