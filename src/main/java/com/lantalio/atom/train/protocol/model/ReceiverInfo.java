/*
 * Carries delivery details for a receiver: a region prefix list, street address, contact fields,
 * delivery options and nested invoice choices. transform builds one from a
 * ProcessDeliveryAddressProtocol.UserAddressInfo and fills address through getAddress, and isValid
 * checks the required fields.
 */
package com.lantalio.atom.train.protocol.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.protocol.ProcessDeliveryAddressProtocol;

import java.util.ArrayList;
import java.util.List;

public class ReceiverInfo extends TrainBaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * Read in province, city, district order; Address.getAddressFromReceiverInfo needs at least
     * three entries and getAddress exactly three.
     */
    public List<BaseInfo> addressBeginning = new ArrayList<BaseInfo>();//行政区域前缀列表
    public String rid;
    public String name = "";
    public String phone = "";
    public String prenum = "86";
    public String streetAddress = "";
    public String zipCode = "";
    public String address = "";
    public boolean isExpress;
    public String deliveryContent = "";//配送内容
    public String deliveryWay = "";
    public InvoiceInfo invoice = new InvoiceInfo();//发票信息
    public String expressCode = "";
    public String expressPrice = "";
    public long expressId;

    /**
     * Requires non-empty name, phone and streetAddress and at least one region entry; zipCode is
     * not checked, and a single region entry passes here although getAddress then returns an empty
     * string.
     */
    public static boolean isValid(ReceiverInfo info) {
        if (info == null) {
            return false;
        }
        if (TextUtils.isEmpty(info.name)) {
            return false;
        }
        if (TextUtils.isEmpty(info.phone)) {
            return false;
        }
        if (TextUtils.isEmpty(info.streetAddress)) {
            return false;
        }
        if (ArrayUtil.isEmpty(info.addressBeginning)) {
            return false;
        }

        return true;
    }

    public static class BaseInfo extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public String code = "";//地址编码
        public String name = "";//地址名称
    }

    public static class InvoiceInfo extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public List<Invoice> invoiceGetType = new ArrayList<Invoice>();// 发票接收途径
        public List<Invoice> invoiceType = new ArrayList<Invoice>();// 发票类型
        public String warmTips = "";// 提示文字
        public int type = 0;
        public int getType = 0;
    }

    public static class Invoice extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public String name = "";// 文字显示
        public int value;
    }

    /**
     * Only region names are set, so their codes stay empty strings; the argument's fields are read
     * without a null check.
     */
    public static ReceiverInfo transform(@NonNull ProcessDeliveryAddressProtocol.UserAddressInfo addressInfo) {
        ReceiverInfo receiverInfo = new ReceiverInfo();
        receiverInfo.name = addressInfo.name;
        receiverInfo.phone = addressInfo.contactPhone;
        receiverInfo.streetAddress = addressInfo.addr;

        List<BaseInfo> beginning = new ArrayList<BaseInfo>();

        BaseInfo province = new BaseInfo();
        province.name = addressInfo.province;
        beginning.add(province);

        BaseInfo city = new BaseInfo();
        city.name = addressInfo.city;
        beginning.add(city);

        BaseInfo district = new BaseInfo();
        district.name = addressInfo.district;
        beginning.add(district);

        receiverInfo.addressBeginning = beginning;
        // Must run after addressBeginning is assigned, since getAddress reads that list.
        receiverInfo.address = receiverInfo.getAddress();

        return receiverInfo;
    }

    public String getAddress() {
        // A result comes only from exactly three entries; a space follows the province but city
        // and district are joined directly, e.g. A, B, C gives A BC. Any other size gives an empty
        // string.
        if (!ArrayUtil.isEmpty(addressBeginning) && addressBeginning.size() == 3) {
            return addressBeginning.get(0).name + " " + addressBeginning.get(1).name + addressBeginning.get(2).name;
        }
        return "";
    }
}
