/*
 * Holds one traveller's identity, certificates, fare breakdown, insurance and address data, plus
 * list-selection flags, as a serializable, cloneable bean. Equality rests on name, child flag,
 * birthday and, when a card type is set, the certificate number looked up from the certs list.
 * Static helpers turn certificate-type and ticket-type codes into Chinese display text.
 * Certificates are added through addCert, which keeps at most one entry per type. It is read by
 * getCertByType and getCertNumberByType.
 */
package com.lantalio.atom.uc.model.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.lantalio.patch.model.response.DisplayAndValue;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 乘机人
 */
public class Passenger implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String name = "";
    /**
     * Default "0" is the same code as SEX_UNKNOWN below, so a new passenger starts with no gender.
     */
    public String gender = "0";
    public int bx = 0;
    public String ageType;
    public int priceType;
    public String birthday;
    /**
     * Default "0" is the same code as TICKET_TYPE_ADULT, so a new passenger is treated as an adult
     * ticket until set.
     */
    public String ticketType = "0";
    public String ageTypeDesc;
    public String mTicketNo;
    public String cardno;
    public DisplayAndValue cardnoObj;
    public String cardType;
    public String cardTypeDesc;
    public String goPrice;
    public String fuelTax;
    public String constructionFee;
    public String goConstructionFee;
    public String goInsurance;
    public String backPrice;
    public String backfuelTax;
    public String backConstructionFee;
    public String backInsurance;
    public String totalPrice;
    public String backPriceTag;
    public String goPriceTag;
    public String totalForeginPrice;
    public String tax;
    public String tot;
    public String insuranceTotal;
    public String insuranceCompany;
    public String insuranceProduct;
    public String invalidday;
    public String certID;
    public String englishName;
    public String totName = "";
    public ArrayList<PriceInfo> priceInfo;
    public int delayInsCount;
    public double delayInsTotal;
    public String insureCode;
    public String fx;
    public Passenger.AddressDetail current;
    public String currentStr;
    public Passenger.AddressDetail dest;
    public String destStr;
    public String gofuelTax;
    public ArrayList<Cert> certs;
    public String cardlssuePlace2Code;
    public String cardlssuePlaceName;
    public String nationality2Code;
    public String nationalityName;
    public String cardExpired;
    public String passengerPrice;
    public String passengerPriceTag;
    public String insuranceNo;

    /**
     * 附加字段，用于标示该乘机人是否被选中。
     */
    private boolean isCheck;

    /**
     * 表示此乘机人位于列表中位置的索引。
     */
    public int positionInList;

    /**
     * 是否是儿童
     */
    public boolean isChild;

    public boolean isChildSpecial;

    public boolean isTgq;

    /**
     * 表示此乘机人是否可以自动填充出发信息。
     */
    public boolean autoFillCurrentEnable = true;

    /**
     * 表示此乘机人是否可以自动填充目的信息。
     */
    public boolean autoFillDestEnable = true;

    /**
     * Certificate type codes that are matched against Cert.type and cardType by the lookup and
     * description methods below.
     */
    public static final String PASSENGER_CARD_ID = "NI";
    public static final String PASSENGER_CARD_PASSPORT = "PP";
    public static final String PASSENGER_CARD_OTHER = "ID";
    public static final String PASSENGER_CARD_TB = "TB";             //台胞证
    public static final String PASSENGER_CARD_GA = "GA";             //港澳通行证
    public static final String TICKET_DESC_CHILD = "儿童票";
    public static final String TICKET_DESC_ADULT = "成人票";
    public static final String TICKET_TYPE_CHILD = "1";                //儿童票
    public static final String TICKET_TYPE_ADULT = "0";                //成人票
    public static final String SEX_TYPE_FEMALE = "2";
    public static final String SEX_TYPE_MALE = "1";
    public static final String SEX_UNKNOWN = "0";
    public static final int BABY = 1;
    public static final int CHILD = 2;
    public static final int ADULT = 3;

    public static final String TAG = "Passengers";

    public Passenger() {
    }

    @Override
    public boolean equals(Object o) {
        // Any non-Passenger argument skips the value checks and goes to the identity fallback at
        // the end.
        if (o instanceof Passenger) {
            Passenger passenger1 = (Passenger) o;
            // 姓名相等，判断下面几个内容：
            // 有证件类型时证件号与birthday都需相等，否则直接判断birthday相等
            if (this.isChild == passenger1.isChild && this.name != null && name.equals(passenger1.name)) {
                // With a card type set, the number for that type must match on both sides. If
                // neither passenger has a cert of that type, both lookups return "" and
                // "".equals("") passes, so the decision falls to birthday alone.
                if (this.cardType != null) {
                    String temp = getCertNumberByType(this.cardType);
                    if (temp != null && temp.equals(passenger1.getCertNumberByType(this.cardType))) {
                        // Birthdays match when equal or when both are null. For example, two
                        // passengers named "A" with the same NI number and no birthday compare
                        // equal.
                        if (this.birthday != null && this.birthday.equals(passenger1.birthday)) {
                            return true;
                        } else if (this.birthday == null && passenger1.birthday == null) {
                            return true;
                        }
                    }
                } else if (this.birthday == null && passenger1.birthday == null) {
                    return true;
                } else if (this.birthday != null && this.birthday.equals(passenger1.birthday)) {
                    return true;
                }
            }
        }
        // When the value checks fail, equality is reference identity.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Uses only name, birthday and isChild. Every value-based match in equals requires these
        // to be equal (or both null), so equal passengers share a hash code.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (birthday != null ? birthday.hashCode() : 0);
        result = 31 * result + (isChild ? 1 : 0);
        return result;
    }

    /**
     * Returns the first cert whose type equals the argument, or null when the list is null or
     * empty, the type is null, or nothing matches.
     */
    public Cert getCertByType(final String type) {
        if (this.certs == null || this.certs.size() == 0 || type == null) {
            return null;
        }

        for (Cert c : this.certs) {
            if (c.type != null && c.type.equals(type)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Unlike getCertByType, a miss returns "" rather than null. equals relies on this when
     * comparing numbers.
     */
    public String getCertNumberByType(final String type) {
        if (this.certs == null || this.certs.size() == 0 || type == null) {
            return "";
        }

        for (Cert c : this.certs) {
            if (c.type != null && c.type.equals(type)) {
                // The number inside numberObj takes precedence over the plain number string.
                if (c.numberObj != null) {
                    return c.numberObj.value;
                } else {
                    return c.number;
                }
            }
        }

        return "";
    }

    /**
     * Unknown or null codes give "". "TB" is caught by the PASSENGER_CARD_TB branch first, so it
     * yields 台湾通行证(台胞证).
     */
    public static String getCertTypeDescByType(final String type) {
        if (type == null) {
            return "";
        }

        if (type.equals(PASSENGER_CARD_ID)) {
            return "身份证";
        } else if (type.equals(PASSENGER_CARD_PASSPORT)) {
            return "护照";
        } else if (type.equals(PASSENGER_CARD_OTHER)) {
            return "其它";
        } else if (type.equals(PASSENGER_CARD_TB)) {
            return "台湾通行证(台胞证)";
        } else if (type.equals(PASSENGER_CARD_GA)) {
            return "港澳通行证";
        } else if (type.equals("HX")) {
            return "回乡证";
        } else if (type.equals("HY")) {
            return "国际海员证";
        } else if (type.equals("TW")) {
            return "大陆居民往来台湾通行证";
        } else if (type.equals("TB")) {
            return "台胞证";
        }
        return "";
    }

    /**
     * Maps "0" to 成人票 and "1" to 儿童票. Any other value, including null, gives "".
     */
    public static String getTicketDescByType(String ticketType) {
        if (ticketType == null) {
            return "";
        }

        if (ticketType.equals(TICKET_TYPE_ADULT)) {
            return TICKET_DESC_ADULT;
        } else if (ticketType.equals(TICKET_TYPE_CHILD)) {
            return TICKET_DESC_CHILD;
        }

        return "";
    }

    /**
     * Same mapping as getCertTypeDescByType except for "TB". That code has no earlier branch here,
     * so it yields 台胞证.
     */
    public static String getCertTypeDescByInterType(final String type) {
        if (type == null) {
            return "";
        }
        if (type.equals(PASSENGER_CARD_ID)) {
            return "身份证";
        } else if (type.equals(PASSENGER_CARD_PASSPORT)) {
            return "护照";
        } else if (type.equals(PASSENGER_CARD_OTHER)) {
            return "其它";
        } else if (type.equals(PASSENGER_CARD_GA)) {
            return "港澳通行证";
        } else if (type.equals("HX")) {
            return "回乡证";
        } else if (type.equals("HY")) {
            return "国际海员证";
        } else if (type.equals("TW")) {
            return "大陆居民往来台湾通行证";
        } else if (type.equals("TB")) {
            return "台胞证";
        }

        return "";
    }

    /**
     * Lazily creates the list. If a cert of the same type already exists, only its number is
     * overwritten and newC itself is not stored. Its numberObj and other fields stay as they were.
     */
    public void addCert(Cert newC) {
        if (this.certs == null) {
            this.certs = new ArrayList<Cert>();
        }

        for (Cert c : this.certs) {
            // The first cert with a matching type wins. The loop returns right after updating it.
            if (c.type.equals(newC.type)) {
                c.number = newC.number;
                return;
            }
        }

        // Reached only when no existing cert has newC's type.
        this.certs.add(newC);
    }

    /**
     * The accessors are annotated so fastjson skips the list index in both directions.
     */
    @JSONField(deserialize = false, serialize = false)
    public int getPositionInList() {
        return positionInList;
    }

    @JSONField(deserialize = false, serialize = false)
    public void setPositionInList(int positionInList) {
        this.positionInList = positionInList;
    }

    /**
     * The selection flag is left out of serialized JSON but can still be set when deserializing.
     */
    @JSONField(serialize = false)
    public boolean isCheck() {
        return isCheck;
    }

    @JSONField(serialize = false)
    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    @Override
    public Passenger clone() {
        try {
            // Object.clone gives a shallow copy, so certs, priceInfo, cardnoObj and both
            // AddressDetail objects are shared with the original.
            return (Passenger) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Location data held in the current and dest fields. Value and code pairs sit next to the
     * display names.
     */
    public static class AddressDetail implements Serializable {
        private static final long serialVersionUID = 1L;
        public static final String TAG = "AddressDetail";
        public String provinceValue;
        public String province;
        public String getProvinceValue() {
            return null;
        }

        public String provinceCode;
        public String getProvinceCode() {
            return null;
        }

        public String countryValue;
        public String country;
        public String getCountryValue() {
            return null;
        }

        public String countryCode;
        public String getCountryCode() {
            return null;
        }

        public String city;
        public String district;
        public String post;
    }

    /**
     * One priced line of a passenger's fare list, with title, price and tax kept as strings.
     */
    public static class PriceInfo implements Serializable {
        private static final long serialVersionUID = 3006162800183690772L;
        public String title;
        public String price;
        public String tax;
    }
}
