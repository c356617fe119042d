/*
 * Serializable response model for a list of stored addresses, where each entry can also carry a
 * passenger's contact id, phone and English name. The list sits inside the data payload beside a
 * flag named isFilterInterPhone, and Mobile holds the phone parts nested in Address.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonAddressListResult extends BaseResult {
    public static final String TAG = "CommonAddressListResult";
    private static final long serialVersionUID = 1L;

    public AddressData data;

    public static class AddressData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public boolean isFilterInterPhone;
        public ArrayList<Address> addresses;
    }

    public static class Address implements Serializable {
        public static final String TAG = "CommonAddressListResult_Address";
        private static final long serialVersionUID = 1L;
        /**
         * Text fields that are never set stay empty strings, so the joins in toString and
         * displayPCD leave that part out instead of printing "null".
         */
        public String rid = "";
        public String province = "";
        public String provinceName = "";
        public String city = "";
        public String cityName = "";
        public String district = "";
        public String districtName = "";
        public String detail = "";
        public String name = "";
        public String zipcode = "";
        public String contactId; // 乘客id
        public Mobile telObj; // 乘客手机号
        public String englishName; // 乘客英文名
        public boolean isChecked=false;

        @Override
        public String toString() {
            return provinceName + cityName + districtName + detail;
        }

        public String displayPCD() {
            return provinceName + cityName + districtName;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Address) {
                Address address = (Address) o;
                if (address != null && address.rid != null && address.rid.equals(rid)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            return rid == null ? 0 : rid.hashCode();
        }
    }

    public static class Mobile implements Serializable {
        private static final long serialVersionUID = 5129982295672781702L;
        public String value = "";// 手机号
        /**
         * The code is stored without a plus sign, as the comment on this field describes.
         */
        public String prenum = "";// 国际区号不带+ 如86是中国的国际区号。
        public String display;// 界面显示用的
    }
}
