/*
 * Traveller list answer: data wraps an ArrayList of Traveller entries named contactList. Each
 * Traveller has names, gender, birthday, email, a Telephone and a list of TravelCredential. Each
 * credential holds an int credentialsType and a DisplayAndValue numberObj. TravelerArg bundles
 * title, tip, business and filter strings with one Traveller.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.model.response.DisplayAndValue;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TravelResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public TravelData data;

    public static class Traveller implements Serializable {
        private static final long serialVersionUID = 1L;

        public String rid;
        public String name;
        public String firstName;
        public String lastName;
        /** 1: male, 2: female. */
        public int gender;
        public String birthday;
        public String email;
        public Telephone telObj;
        /**
         * credentialses holds any number of credentials per traveller; each TravelCredential
         * repeats a rid and adds a contactId.
         */
        public List<TravelCredential> credentialses;
    }

    public static class TravelCredential implements Serializable {
        private static final long serialVersionUID = 1L;

        public String rid;
        public String contactId;
        /**
         * credentialsType is an int, so it reads 0 when the value is never set.
         */
        public int credentialsType;
        public DisplayAndValue numberObj;
    }

    /**
     * Nothing in TravelData refers to TravelerArg; it is only nested in this class.
     */
    public static class TravelerArg implements Serializable {
        private static final long serialVersionUID = 1L;

        public String title;
        public String tipString;
        public String business;
        public String filter;
        public String hiddenFilter;
        public String showCredentialses;
        /**
         * isNeedInterPhone is a primitive boolean and reads false unless it is set.
         */
        public boolean isNeedInterPhone;
        public Traveller traveler;
    }

    /** A traveller's phone: the number, its country code and the text shown. */
    public static class Telephone implements Serializable {
        private static final long serialVersionUID = 1L;

        public String value;
        public String prenum;
        public String display;
    }

    public static class TravelData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public ArrayList<Traveller> contactList;
    }
}
