/*
 * Models the contact-list request of the user center. The overrides bind ContactsProtocol to
 * UC_CONTACT_LIST and create fresh Param and Result objects. Param is prefilled with the current
 * user name. Result nests a ContactData holding the Contact list, and each contact carries
 * addresses and a phone number, both as plain strings and as a display/value pair.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.atom.train.protocol.model.Address;
import com.lantalio.patch.util.UCUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取联系人列表
 *
 */
public class ContactsProtocol extends BaseProtocol<ContactsProtocol.Param, ContactsProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.UC_CONTACT_LIST;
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
         * 用户名
         */
        public String userName;

        /**
         * 0:联系人列表
         * 1:只需要addressbook
         * 2:只需要cybusiness
         * 3:需要addressbook和cybusiness
         */
        public int type = 0;

        /**
         * 是否获取国际手机
         */
        public boolean isNeedInterPhone;

        /**
         * Reads the user name from the UCUtils singleton at construction time, so a Param built
         * before login or before an account switch keeps the old name until userName is
         * reassigned.
         */
        public Param() {
            userName = UCUtils.getInstance().getUsername();
        }

    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        /**
         * Resolves to "ContactsProtocol$Result", the simple outer class name plus the nested class
         * suffix.
         */
        public static final String TAG = ContactsProtocol.class.getSimpleName() + "$Result";
        public ContactData data = new ContactData();

        public static class ContactData extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public static final String TAG = "ContactData";
            public boolean isFilterInterPhone;
            /**
             * Starts as an empty list, so iterating a result whose contacts were not filled yields
             * nothing.
             */
            public ArrayList<Contact> contacts = new ArrayList<Contact>();
        }

        public static class Contact extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public static final String TAG = "Contact";

            public String id = "";
            public String name = "";
            public List<Address> addresses = new ArrayList<Address>();
            public String prenum = "";
            public String tel = "";// 手机号
            public boolean isChecked;
            /**
             * Pairs a display text with a value for the phone, kept alongside the plain prenum and
             * tel strings; both parts default to empty strings.
             */
            public DisplayAndValue telObj = new DisplayAndValue();
            public String email = "";
        }

        public static class DisplayAndValue extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String value = "";
            public String display = "";
        }
    }
}
