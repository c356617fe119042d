/*
 * A single call serves listing, adding, editing and deleting the user's delivery addresses.
 * Param.type picks the operation, userAddrInfo carries the address for an add or an edit, and
 * Result.data returns a list of UserAddressInfo. UserAddressInfo can also be built from a
 * ReceiverInfo, compared by content and checked for required fields before it is sent.
 */
package com.lantalio.atom.train.protocol;

import android.text.TextUtils;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.atom.train.protocol.model.ReceiverInfo;
import com.lantalio.patch.util.UCUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 送票上门地址列表 查询 添加 修改 删除 的接口
 */
public class ProcessDeliveryAddressProtocol extends BaseProtocol<ProcessDeliveryAddressProtocol.Param, ProcessDeliveryAddressProtocol.Result> {

    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.PROCESS_DELIVERY_ADDRESS;
    }

    @Override
    protected Param initParam() {
        return new Param();
    }

    @Override
    protected Result initResult() {
        return new Result();
    }


    public static class Param extends BaseTrainParam {

        private static final long serialVersionUID = 1L;

        /**
         * These are the operation codes for type; a new Param defaults to PROCESS_TYPE_SEARCH.
         */
        public static final int PROCESS_TYPE_ADD = 1;
        public static final int PROCESS_TYPE_DELETE = 2;
        public static final int PROCESS_TYPE_EDIT = 3;
        public static final int PROCESS_TYPE_SEARCH = 4;

        public int type = PROCESS_TYPE_SEARCH;
        //当类型为ADD或者EDIT时，需要传递该字段
        public UserAddressInfo userAddrInfo;
        /**
         * Read from UCUtils once when the Param is constructed, so a Param kept after the user
         * changes still holds the earlier username.
         */
        public String username = UCUtils.getInstance().getUsername();
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public DeliveryAddressData data = new DeliveryAddressData();

        public static class DeliveryAddressData extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public List<UserAddressInfo> userAddrInfos = new ArrayList<UserAddressInfo>();
        }
    }

    public static class UserAddressInfo extends TrainBaseModel {
        /**
         * These are the values for defaultAddr; a new address is FLAG_NORMAL_ADDRESS until it is
         * set to FLAG_DEFAULT_ADDRESS.
         */
        public static final int FLAG_DEFAULT_ADDRESS = 1;
        public static final int FLAG_NORMAL_ADDRESS = 2;

        private static final long serialVersionUID = 1L;

        public int id;
        public String name = "";
        public String contactPhone = "";
        public String province = "";
        public String city = "";
        public String district = "";
        public String addr = "";

        //标记默认的备选地址
        public int defaultAddr = FLAG_NORMAL_ADDRESS;

        /**
         * Compares name, contactPhone, province, city, district and addr, ignoring id and
         * defaultAddr, so the same address saved under two ids counts as the same. equals is
         * called on this object's fields, so they must be non-null; a null field in the argument
         * just compares unequal.
         */
        public boolean isSame(UserAddressInfo userAddressInfo) {
            if (userAddressInfo == null) return false;
            if (!this.name.equals(userAddressInfo.name)) return false;
            if (!this.contactPhone.equals(userAddressInfo.contactPhone)) return false;
            if (!this.province.equals(userAddressInfo.province)) return false;
            if (!this.city.equals(userAddressInfo.city)) return false;
            if (!this.district.equals(userAddressInfo.district)) return false;
            if (!this.addr.equals(userAddressInfo.addr)) return false;
            return true;
        }

        /**
         * Requires non-empty name, contactPhone, addr and province. city and district are not
         * checked, so an address that has a province but no city still passes.
         */
        public static boolean isValidAddressInfo(UserAddressInfo info) {
            if (info == null) return false;
            if (!TextUtils.isEmpty(info.name)
                    && !TextUtils.isEmpty(info.contactPhone)
                    && !TextUtils.isEmpty(info.addr)
                    && !TextUtils.isEmpty(info.province)
                    ) {
                return true;
            }
            return false;
        }

        /**
         * A null input gives a blank UserAddressInfo. Otherwise the first three addressBeginning
         * names fill province, city and district in order. For example, a two-element list sets
         * province and city and leaves district empty. name, phone and streetAddress are copied as
         * they are, including null.
         */
        public static UserAddressInfo transform(ReceiverInfo original) {
            if (original == null) return new UserAddressInfo();
            UserAddressInfo info = new UserAddressInfo();
            info.name = original.name;
            info.contactPhone = original.phone;

            if(!ArrayUtil.isEmpty(original.addressBeginning)){
                // 依次取省、市、区
                if (original.addressBeginning.size() > 0) {
                    info.province = original.addressBeginning.get(0).name;
                }
                if (original.addressBeginning.size() > 1) {
                    info.city = original.addressBeginning.get(1).name;
                }
                if (original.addressBeginning.size() > 2) {
                    info.district = original.addressBeginning.get(2).name;
                }
            }
            info.addr = original.streetAddress;
            return info;
        }
    }

}
