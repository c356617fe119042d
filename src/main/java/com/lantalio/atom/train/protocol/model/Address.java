/*
 * Models a mailing address with a three-level region (province, city and district, each as a code
 * plus a name), a street detail, a contact name and a phone held in the nested Mobile. It converts
 * to and from ReceiverInfo. getAddressFromReceiverInfo reads the first three entries of
 * ReceiverInfo.addressBeginning as province, city and district. getReceiverInfoFromAddress writes
 * them back as three entries in that same order. rid, contactId and englishName are not carried by
 * either conversion.
 */
package com.lantalio.atom.train.protocol.model;

import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Address extends TrainBaseModel {
    private static final long serialVersionUID = 1L;
    public String addressId;
    /**
     * equals compares only this field, so two fresh addresses with the default empty rid are
     * equal.
     */
    public String rid = "";
    public String englishName = "";//英文名
    public String name = "";//联系人姓名
    public String contactId = "";
    public Mobile telObj = new Mobile();
    public String province;//省
    public String provinceName;//省
    public String city;//市
    public String cityName;//市
    public String district;//县、区
    public String districtName;//县、区
    public String zipCode;//邮编
    public String detail;
    @Override
    public String toString(){
        // Joins the three region names and detail with no separator; Java string concatenation
        // prints a null part as the text null.
        return provinceName+cityName+districtName+detail;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof Address){
            Address a=(Address)o;
            // Two addresses with the same rid are equal whatever their other fields, and an
            // argument whose rid is null is never equal.
            return null!=a.rid&&a.rid.equals(rid);
        }else {
            return false;
        }
    }

    public Address() {
    }

    public static Address getAddressFromReceiverInfo(ReceiverInfo info) {
        Address address = new Address();
        // 需要省、市、区三级地址
        if (info != null && !ArrayUtil.isEmpty(info.addressBeginning) && info.addressBeginning.size() >= 3) {
            // Reached only for non-null info with at least three region entries; otherwise a blank
            // Address with its defaults is returned, and entries past the third are ignored.
            address.zipCode = info.zipCode;
            address.detail = info.streetAddress;
            address.name = info.name;
            address.province = info.addressBeginning.get(0).code;
            address.provinceName = info.addressBeginning.get(0).name;
            address.city = info.addressBeginning.get(1).code;
            address.cityName = info.addressBeginning.get(1).name;
            address.district = info.addressBeginning.get(2).code;
            address.districtName = info.addressBeginning.get(2).name;
            address.telObj = new Mobile();
            // display gets the same full number as value here.
            address.telObj.value = info.phone;
            address.telObj.preNum = info.prenum;
            address.telObj.display = info.phone;
        }
        return address;
    }

    public static ReceiverInfo getReceiverInfoFromAddress(Address address) {
        ReceiverInfo info = new ReceiverInfo();
        // Also needs a non-null telObj; otherwise an empty ReceiverInfo with isExpress false comes
        // back.
        if (address != null && address.telObj != null) {
            Mobile telObj = address.telObj;
            info.phone = telObj.value;
            info.prenum = telObj.preNum;
            info.name = address.name;
            info.streetAddress = address.detail;
            info.zipCode = address.zipCode;

            ReceiverInfo.BaseInfo info1 = new ReceiverInfo.BaseInfo();
            info1.name = address.provinceName;
            info1.code = address.province;

            ReceiverInfo.BaseInfo info2 = new ReceiverInfo.BaseInfo();
            info2.name = address.cityName;
            info2.code = address.city;

            ReceiverInfo.BaseInfo info3 = new ReceiverInfo.BaseInfo();
            info3.name = address.districtName;
            info3.code = address.district;

            // Index order 0, 1, 2 for province, city, district is what getAddressFromReceiverInfo
            // and ReceiverInfo.getAddress read back.
            List<ReceiverInfo.BaseInfo> baseInfoList = new ArrayList<ReceiverInfo.BaseInfo>();
            baseInfoList.add(info1);
            baseInfoList.add(info2);
            baseInfoList.add(info3);

            info.addressBeginning = baseInfoList;
            info.isExpress = true;
        }
        return info;
    }

    public static class Mobile implements Serializable {
        private static final long serialVersionUID = 1L;

        public String value = "";//11111111111
        public String display = "";//111****1111
        public String preNum = "86";//手机区号，默认为中国区号
    }
}
