/*
 * Keeps the user's common addresses in a single static LocalCommonAddress, saved through UcStorage
 * under one fixed key. getInstance loads the saved copy only on its first call, and all other
 * methods are static and work on that shared field. getInstance must therefore run before the
 * others, or they start from an empty or null store. Each change rewrites the whole object through
 * persist.
 */
package com.lantalio.atom.uc.utils;

import android.text.TextUtils;

import com.lantalio.atom.uc.crypto.UcStorage;
import com.lantalio.atom.uc.model.bean.LocalCommonAddress;
import com.lantalio.atom.uc.model.res.CommonAddressListResult;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 常用地址本地存储实现机制
 */
public final class CommonAddressStorage {
    private static LocalCommonAddress storage;
    private static CommonAddressStorage instance;

    public static CommonAddressStorage getInstance() {
        if (instance == null) {
            instance = new CommonAddressStorage();
            storage = UcStorage.getSerializable("UCLocalCommonAddressStorage", LocalCommonAddress.class);
        }
        return instance;
    }

    //保存到本地
    private static Boolean persist() {
        // Saves the whole object on every change. It returns FALSE without writing when nothing is
        // loaded, and the callers ignore the result.
        return storage != null ? UcStorage.putSerializable("UCLocalCommonAddressStorage",storage) : Boolean.FALSE;
    }

    //添加
    public static void addAddress(CommonAddressListResult.Address address){
        // If nothing was loaded, a new empty store is created, and the persist below then writes
        // it over any saved copy.
        if(storage == null){
            storage = new LocalCommonAddress();
        }
        LocalCommonAddress.LocalAddressBean addressBean = convertToBean(address);
        if(storage == null){
            storage = new LocalCommonAddress();
        }
        // The new entry is stamped with the current gid and vid. An entry without a rid gets the
        // current time in milliseconds as a string, so update and remove can find it later.
        addressBean.gid = GlobalEnv.getInstance().getGid();
        addressBean.vid = GlobalEnv.getInstance().getVid();
        if (TextUtils.isEmpty(addressBean.rid)) {
            addressBean.rid = String.valueOf(System.currentTimeMillis());
        }
        // A new list is built with the new entry first and the older ones after it, so
        // getAddresses lists the newest address first.
        ArrayList<CommonAddressListResult.Address> list = new ArrayList<>();
        list.add(addressBean);
        if(storage.addresses.size()>0) list.addAll(storage.addresses);
        storage.addresses  = list;
        persist();
    }

    //修改
    public static void updateAddress(String rid,LocalCommonAddress.LocalAddressBean addressBean){
        // Fields are copied onto the first stored entry whose rid matches; rid, gid and vid are
        // kept. With no match, nothing is saved. The cast expects every stored entry to be a
        // LocalAddressBean.
        if(TextUtils.isEmpty(rid) || addressBean == null)
            return;
        if(storage == null ||ArrayUtils.isEmpty(storage.addresses)){
            return;
        }
        for (int i = 0;i<storage.addresses.size();i++){
            LocalCommonAddress.LocalAddressBean address = (LocalCommonAddress.LocalAddressBean) storage.addresses.get(i);
            if(rid.equals(address.rid)){
                address.province = addressBean.province;
                address.provinceName = addressBean.provinceName;
                address.city = addressBean.city;
                address.cityName = addressBean.cityName;
                address.district = addressBean.district;
                address.districtName = addressBean.districtName;
                address.detail = addressBean.detail;
                address.englishName = addressBean.englishName;
                address.name = addressBean.name;
                address.zipcode = addressBean.zipcode;
                address.contactId = addressBean.contactId;
                address.telObj = addressBean.telObj;

                persist();
                break;
            }
        }

    }

    /**
     * Copies the shared address fields into a new local bean, leaving gid and vid unset. A null
     * input yields a blank bean, which addAddress still gives a rid.
     */
    public static LocalCommonAddress.LocalAddressBean convertToBean(CommonAddressListResult.Address address){
        if(address == null){
            return new LocalCommonAddress.LocalAddressBean();
        }
        LocalCommonAddress.LocalAddressBean addressBean = new LocalCommonAddress.LocalAddressBean();
        addressBean.rid = address.rid;
        addressBean.province = address.province;
        addressBean.provinceName = address.provinceName;
        addressBean.city = address.city;
        addressBean.cityName = address.cityName;
        addressBean.district = address.district;
        addressBean.districtName = address.districtName;
        addressBean.detail = address.detail;
        addressBean.englishName = address.englishName;
        addressBean.name = address.name;
        addressBean.zipcode = address.zipcode;
        addressBean.contactId = address.contactId;
        addressBean.telObj = address.telObj;
        return addressBean;
    }

    //删除
    public static void removeAddress(String rid){
        // Removes only the first entry with a matching rid, and saves only when an entry was
        // actually removed.
        if(TextUtils.isEmpty(rid))
            return;
        if(storage == null||ArrayUtils.isEmpty(storage.addresses)){
            return;
        }

        Iterator<CommonAddressListResult.Address> iterator = storage.addresses.iterator();

        while(iterator.hasNext()){
            LocalCommonAddress.LocalAddressBean item = (LocalCommonAddress.LocalAddressBean) iterator.next();
            if(rid.equals(item.rid)){
                iterator.remove();
                persist();
                break;
            }
        }
    }

    //查询
    public static ArrayList<CommonAddressListResult.Address> getAddresses(){
        // With entries present, the stored list itself is returned, so a caller's changes to it
        // reach memory but are not saved. The empty case returns a new, detached list.
        if(storage == null||ArrayUtils.isEmpty(storage.addresses)){
            return new ArrayList<>();
        }
        return storage.addresses;
    }

    //获取空集合结果
    public static CommonAddressListResult emptyResult(){
        // Fills in data and an empty address list, so readers of the result find no null fields.
        CommonAddressListResult result = new CommonAddressListResult();
        CommonAddressListResult.AddressData data = new CommonAddressListResult.AddressData();
        ArrayList<CommonAddressListResult.Address> addresses = new ArrayList<>();
        data.addresses = addresses;
        result.data = data;
        return result;
    }
}
