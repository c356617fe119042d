/*
 * Models the frequent traveller response. TravelData holds the Traveller list plus the login
 * user's phone and prenum, and the flags encryptModel, isFilterInterPhone, chsTransSwitch and
 * ocrSwitch. Each Traveller carries names, email and encryptEmail, a Telephone, nationality,
 * gender and birthday. It also carries a list of TravelCredential entries, each with a
 * CredentNumber value and display, and a list of ThirdInfo domain and thirdId pairs. Travellers
 * are identified by rid alone in equals and hashCode.
 */
package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 常旅
 */
public class UCTravellerResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "UCTravellerResult";

    public TravelData data;

    /**
     * 服务端返回数据
     */
    public static class TravelData implements BaseData {

        /**
         * The fixed serialVersionUID lets serialized TravelData still be read after compatible
         * field changes. Changing the value makes earlier serialized forms fail to deserialize.
         */
        private static final long serialVersionUID = -1982756515070315534L;
        public ArrayList<Traveller> contactList;
        public String loginUserPhone;
        public boolean encryptModel;
        public boolean isFilterInterPhone;
        public String loginUserPrenum;
        public boolean chsTransSwitch;
        public boolean ocrSwitch;
    }

    /**
     * 常旅
     */
    public static class Traveller implements BaseData {

        private static final long serialVersionUID = 3725859255121636357L;

        public String rid;
        public String firstName;
        public String lastName;
        public String name;
        public String email;
        public String encryptEmail;
        public Telephone telObj;
        public String nationality;
        public int gender;
        public String birthday;
        public ArrayList<TravelCredential> credentialses;
        public boolean isSelf;
        public ArrayList<ThirdInfo> thirdInfos;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Traveller)) return false;

            // Only rid decides equality, so an edited copy with the same rid counts as the same
            // traveller for contains, indexOf and HashSet. Two travellers whose rid is null are
            // equal.
            return Objects.equals(((Traveller) o).rid, rid);
        }

        @Override
        public int hashCode() {

            // Hashes rid the same way equals compares it, giving 0 for null, so hashed collections
            // stay consistent with equals.
            return Objects.hashCode(rid);
        }
    }

    /**
     * 常旅证件
     */
    public static class TravelCredential implements BaseData {
        private static final long serialVersionUID = -986174690904491052L;
        public String rid;
        public String contactId;
        public CredentNumber numberObj;
        public int credentialsType;
        public String invalidDay;
        public String invalidDesc;
    }

    /**
     * 手机号
     */
    public static class Telephone implements BaseData {

        private static final long serialVersionUID = 7887680551065024977L;

        public String value;
        public String display;
        public String prenum;
    }

    /**
     * 证件号码
     */
    public static class CredentNumber implements BaseData {

        private static final long serialVersionUID = 8689262320434437997L;

        public String display;

        public String value;
    }

    public static class ThirdInfo implements BaseData {

        public String domain;
        public String thirdId;
    }
}
