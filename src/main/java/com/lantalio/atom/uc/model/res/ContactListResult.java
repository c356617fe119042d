/*
 * Contact-list answer: data holds the isFilterInterPhone flag and an ArrayList of Contact entries.
 * Each Contact reuses two types declared elsewhere: a CommonAddressListResult.Mobile for telObj
 * and a list of UCAddContactParam.Address. Because of this, a contact read from this answer and a
 * contact sent in an add request share the same address shape.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.atom.uc.model.req.UCAddContactParam;
import com.lantalio.patch.model.response.BaseResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactListResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public ContactListData data;

    public static class Contact implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        public String name;
        public String prenum;
        public String tel;
        public String email;
        public boolean isChecked;
        public CommonAddressListResult.Mobile telObj;
        public List<UCAddContactParam.Address> addresses;
    }

    public static class ContactListData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public boolean isFilterInterPhone;
        public ArrayList<Contact> contacts;
    }
}
