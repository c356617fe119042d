/*
 * Holds one traveller and converts between it and the passenger-list protocol types Passenger and
 * Passenger2. convert(Passenger) keeps a single preferred document in certType and certNo plus an
 * optional guardian. convert4IntPassenger keeps every document in certTypeList.
 * convert(PassengerInfo) and restorePassenger map back in those two styles, and convert2 flattens
 * to Passenger2. The list helpers apply these per element or filter by ticketType, and equals
 * decides whether two entries match by id, names and documents.
 */
package com.lantalio.atom.train.protocol.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.protocol.OrderBookingFromSearchProtocol;
import com.lantalio.atom.train.protocol.PassengerListProtocol.Result.CardInfo;
import com.lantalio.atom.train.protocol.PassengerListProtocol.Result.Passenger;
import com.lantalio.atom.train.protocol.PassengerListProtocol.Result.Passenger2;

import java.util.ArrayList;
import java.util.List;

public class PassengerInfo extends TrainBaseModel {
    private static final long serialVersionUID = 1L;
    public static final int SEX_TYPE_MALE = 1; // 男
    public static final int SEX_TYPE_FEMALE = 2; //女

    public static final String TICKET_TYPE_ADULT_DES = "成人票";
    public static final String TICKET_TYPE_CHILD_DES = "儿童票";
    public static final String TICKET_TYPE_STUDENT_DES = "学生票";


    /**
     * Values stored in ticketType and read by getAdults, getChildren, getStudents and
     * getTicketTypeStr.
     */
    public static final int TICKET_TYPE_ADULT = 0;
    public static final int TICKET_TYPE_CHILD = 1;
    public static final int TICKET_TYPE_STUDENT = 2;

    public static final int TICKET_FROM_QUNAR = 0;
    public static final int TICKET_FROM_12306 = 1;

    /**
     * Numbered differently from the TICKET_TYPE_ constants: here child is 0 and adult is 1, so
     * values from one set cannot stand in for the other.
     */
    public static final int REFUND_TICKET_CHILD = 0;
    public static final int REFUND_TICKET_ADULT = 1;
    public static final int REFUND_TICKET_STUDENT = 2;

    public String passengerId = "";//联系人id
    public String certNo = "";//证件号
    public String name = "";//联系人姓名
    public String englishName = "";//联系人英文名
    public String firstName = "";
    public String lastName = "";
    public int gender = 1;// 乘车人性别; 1表示男 2表示女
    public String birthday = "";// 乘车人生日
    /**
     * clone calls studentExt.clone(), so this must be non-null on any object that is cloned;
     * convert and convert4IntPassenger assign the Passenger's own reference.
     */
    public StudentExt studentExt = new StudentExt();
    public int insuranceCount;// 保险购买量
    public int packageServiceCount;// 增值服务购买量
    public int activityId;
    public String activityValue = "";
    public int ticketType;// 票的类型：0：成人票;1:儿童票 2 学生票
    public String ticketTypeStr = "";
    /**
     * Filled by convert4IntPassenger with every document; equals checks whether the argument's
     * list is empty to choose how to compare.
     */
    public ArrayList<CertType> certTypeList = new ArrayList<>();
    /**
     * Filled by convert with the single preferred document, whose number is kept separately in
     * certNo.
     */
    public CertType certType = new CertType();// 常用证件类型
    public String phone = "";// 乘车人手机号码
    public boolean mobileVerified;
    public String countryOfResidence = "";
    public String nationalityName = "";
    public List<String> belongTo = new ArrayList<>();
    public int from = TICKET_FROM_QUNAR;//旅客的来源。0：本平台，1：12306

    /**
     * convert sets only its name, certNo and certType code and name; clone copies it recursively.
     */
    public PassengerInfo guardian;// 指定的监护人
    public String seatNo = "";// 乘车人座位号

    public String ticketPrice = "";// 乘车人票价
    public boolean verification = true;// 乘车人校验状态;true表示可用，false表示不可用

    /**
     * Maps to Passenger.selectable as 1 for true and 0 for false; on the way back any value other
     * than 1 becomes false.
     */
    public int selectable = 1;// 1表示可选 0表示不可选
    public String statusDesc = "";// 不可用的说明提示

    public String id = "";// id
    public int genuineSelectable = -1;// 1是可选，0是不可选

    /**
     * Deep-copies certTypeList, studentExt, certType and guardian; fields not assigned below, such
     * as id, from, seatNo, ticketPrice, certs, selectTickets and mobileVerified, keep their
     * defaults in the copy.
     */
    @Override
    public PassengerInfo clone() {
        PassengerInfo info = new PassengerInfo();
        info.passengerId = passengerId;
        info.certNo = certNo;
        info.name = name;
        info.firstName = firstName;
        info.lastName = lastName;
        info.englishName = englishName;
        // Clones go into the copy's own fresh list, so changing one list's entries leaves the
        // other alone.
        if (!ArrayUtil.isEmpty(this.certTypeList)) {
            for (CertType type : certTypeList) {
                info.certTypeList.add(type.clone());
            }
        }
        info.gender = gender;
        info.birthday = birthday;
        info.insuranceCount = this.insuranceCount;
        info.packageServiceCount = packageServiceCount;
        info.activityId = this.activityId;
        info.activityValue = activityValue;
        info.ticketType = this.ticketType;
        info.ticketTypeStr = this.ticketTypeStr;
        info.studentExt = this.studentExt.clone();
        info.certType = certType.clone();
        info.englishName = englishName;
        if (guardian != null) {
            info.guardian = guardian.clone();
        }
        info.isSelected = isSelected;
        info.phone = this.phone;
        info.selectable = selectable;
        info.statusDesc = statusDesc;
        info.nationalityName = nationalityName;
        info.countryOfResidence = countryOfResidence;
        info.canSelected = canSelected;
        return info;
    }

    public PassengerInfo() {
    }

    /**
     * The test depends on the argument: if its certTypeList has entries, a shared non-empty id, or
     * equal names plus one common document, gives true; if not, equal names with both child
     * tickets, or the same certType code and certNo, gives true. Cases that fail the second test
     * fall to the superclass equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PassengerInfo) {
            PassengerInfo p = (PassengerInfo) o;
            if (!ArrayUtil.isEmpty(p.certTypeList)) {
                //唯一对象id，增强联系人的判断
                if (!TextUtils.isEmpty(this.id) && id.equals(p.id)) {
                    return true;
                }
                //证件信息可能有多个的情况
                if (englishName.equals(p.englishName) && name.equals(p.name)) {
                    boolean isCertIgnorCaseEqual = false;
                    for (CertType type : certTypeList) {
                        for (CertType pType : p.certTypeList) {
                            // Example: NI with 110ab on one side and ni with 110AB on the other
                            // match, as code and number are compared ignoring case; one matching
                            // pair in any position is enough.
                            if (type.number.equalsIgnoreCase(pType.number) && type.code.equalsIgnoreCase(pType.code)) {
                                isCertIgnorCaseEqual = true;
                                break;
                            }
                        }
                        if (isCertIgnorCaseEqual)
                            break;
                    }
                    return isCertIgnorCaseEqual;
                }
                // The argument had documents but neither id nor both names matched, so the
                // superclass equals is not consulted.
                return false;
            } else if (this.name.equals(p.name)) {
                // Child tickets with the same name count as equal even when their documents
                // differ.
                if (ticketType == TICKET_TYPE_CHILD && p.ticketType == TICKET_TYPE_CHILD)
                    return true;
                if (this.certType.code.equals(p.certType.code) && this.certNo.equals(p.certNo))
                    return true;
            }
        }
        return super.equals(o);
    }

    /**
     * fastjson skips fields marked serialize = false, so this flag and the other such flags below
     * never appear in serialized output.
     */
    @JSONField(serialize = false)
    public boolean isSelected = false;// 旅客是否被选中

    /**
     * Unlike isSelected, this flag is serialized and is copied by clone.
     */
    public boolean canSelected = false;//是否可以被选中

    @JSONField(serialize = false)
    public boolean isLackInfo = false; //信息是否缺失

    /**
     * 是否免票
     */
    @JSONField(serialize = false)
    public boolean isFreeTicket = false;

    /**
     * 是否显示删除按钮
     */
    @JSONField(serialize = false)
    public boolean showDeleteBtn = false;

    /**
     * 证件列表
     */
    public List<CertsModel> certs = new ArrayList<CertsModel>();

    /**
     * 已选的票类型
     */
    public List<OrderBookingFromSearchProtocol.Result.ValidCustomTicketItem> selectTickets = new ArrayList<>();
    @JSONField(serialize = false)
    public List<OrderBookingFromSearchProtocol.Result.ValidCustomTicketItem> tempSelectTickets = new ArrayList<>();

    /**
     * Document entry whose number sits in numberObj.value; none of the conversions in this class
     * read it.
     */
    public static class CertsModel extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public String certID = "";
        public String name = "";
        public NumberObjModel numberObj = new NumberObjModel();
        public String type = "";//证件类型

        public static class NumberObjModel extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String display = "";
            public String prenum = "";
            public String value = "";//证件号码
        }
    }

    /**
     * Returns a new list holding the same PassengerInfo objects whose ticketType is
     * TICKET_TYPE_ADULT; a null or empty input gives an empty list, never null.
     */
    public static List<PassengerInfo> getAdults(List<PassengerInfo> list) {
        List<PassengerInfo> adults = new ArrayList<PassengerInfo>();
        if (!ArrayUtil.isEmpty(list)) {
            PassengerInfo p = null;
            for (int i = 0; i < list.size(); i++) {
                p = list.get(i);
                if (p.ticketType == TICKET_TYPE_ADULT) {
                    adults.add(p);
                }
            }
        }
        return adults;
    }

    /**
     * Same filtering with TICKET_TYPE_CHILD; a ticketType outside 0 to 2 is kept by none of the
     * three filters.
     */
    public static List<PassengerInfo> getChildren(List<PassengerInfo> list) {
        List<PassengerInfo> adults = new ArrayList<>();
        if (!ArrayUtil.isEmpty(list)) {
            PassengerInfo p;
            for (int i = 0; i < list.size(); i++) {
                p = list.get(i);
                if (p.ticketType == TICKET_TYPE_CHILD) {
                    adults.add(p);
                }
            }
        }
        return adults;
    }

    public static List<PassengerInfo> getStudents(List<PassengerInfo> list) {
        List<PassengerInfo> adults = new ArrayList<PassengerInfo>();
        if (!ArrayUtil.isEmpty(list)) {
            PassengerInfo p = null;
            for (int i = 0; i < list.size(); i++) {
                p = list.get(i);
                if (p.ticketType == TICKET_TYPE_STUDENT) {
                    adults.add(p);
                }
            }
        }
        return adults;
    }

    /**
     * Returns null for null input; p.mobile.value is read directly, so the Passenger's mobile must
     * be non-null.
     */
    public static PassengerInfo convert(Passenger p) {
        if (p == null) {
            return null;
        }
        PassengerInfo passengerInfo = new PassengerInfo();
        passengerInfo.passengerId = p.id;
        passengerInfo.name = p.name;
        passengerInfo.gender = p.gender;
        passengerInfo.birthday = p.birthday;
        passengerInfo.ticketType = p.ticketType;
        passengerInfo.phone = p.mobile.value;

        // The Passenger's studentExt object is shared, so edits through either object show in
        // both.
        passengerInfo.studentExt = p.studentExt;
        passengerInfo.selectable = p.selectable ? 1 : 0;
        // 设置常用证件
        if (!ArrayUtil.isEmpty(p.certs)) {
            // The first document is the default; the loop then replaces it with any NI document,
            // the last one found winning. Example: PP then NI gives NI; NI, PP, NI gives the
            // second NI.
            CardInfo card = p.certs.get(0);
            passengerInfo.certType.certId = card.certId;
            passengerInfo.certType.code = card.type;
            passengerInfo.certType.name = card.name;
            passengerInfo.certNo = card.numberObj.value;
            // 获取其他证件类型
            for (int i = 0; i < p.certs.size(); i++) {
                card = p.certs.get(i);
                if (CertType.CARDTYPE_IDCARD.equals(card.type)) {
                    //优先选中身份证
                    passengerInfo.certType.certId = card.certId;
                    passengerInfo.certType.code = card.type;
                    passengerInfo.certType.name = card.name;
                    passengerInfo.certNo = card.numberObj.value;
                }
            }
        }

        // A guardian is built only when addAdultName is non-empty; its other fields are copied
        // from the addAdult fields as they are.
        if (!TextUtils.isEmpty(p.addAdultName)) {
            passengerInfo.guardian = new PassengerInfo();
            passengerInfo.guardian.name = p.addAdultName;
            passengerInfo.guardian.certNo = p.addAdultCardNo;
            passengerInfo.guardian.certType.code = p.addAdultCardType;
            passengerInfo.guardian.certType.name = p.addAdultCardTypeDesc;
        }
        passengerInfo.from = p.isAddFrom12306 ? TICKET_FROM_12306 : TICKET_FROM_QUNAR;
        return passengerInfo;
    }

    /**
     * Unlike convert, every document goes into certTypeList with its number and selected flag,
     * while certType, certNo and guardian stay at their defaults; englishName, mobileVerified,
     * nationalityName and countryOfResidence are also carried.
     */
    public static PassengerInfo convert4IntPassenger(Passenger p) {
        if (p == null) {
            return null;
        }
        PassengerInfo passengerInfo = new PassengerInfo();
        passengerInfo.passengerId = p.id;
        passengerInfo.name = p.name;
        passengerInfo.englishName = p.englishName;
        passengerInfo.gender = p.gender;
        passengerInfo.birthday = p.birthday;
        passengerInfo.ticketType = p.ticketType;
        passengerInfo.phone = p.mobile.value;
        passengerInfo.mobileVerified = p.mobile.verified;

        passengerInfo.studentExt = p.studentExt;
        passengerInfo.selectable = p.selectable ? 1 : 0;
        // 设置常用证件
        passengerInfo.certTypeList.clear();
        if (!ArrayUtil.isEmpty(p.certs)) {
            for (int i = 0; i < p.certs.size(); i++) {
                CardInfo card = p.certs.get(i);
                CertType ctype = new CertType();
                ctype.certId = card.certId;
                ctype.code = card.type;
                ctype.name = card.name;
                ctype.number = card.numberObj.value;
                ctype.selected = card.selected;
                passengerInfo.certTypeList.add(ctype);
            }
        }
        passengerInfo.from = p.isAddFrom12306 ? TICKET_FROM_12306 : TICKET_FROM_QUNAR;
        passengerInfo.nationalityName = p.nationalityName;
        passengerInfo.countryOfResidence = p.countryOfResidence;
        return passengerInfo;
    }

    /**
     * Reverse of convert4IntPassenger, used by restoreList: each CertType becomes a CardInfo whose
     * number fills both value and display. mobileVerified is not written back.
     */
    private static Passenger restorePassenger(PassengerInfo passengerInfo) {
        if (passengerInfo == null) {
            return null;
        }
        Passenger p = new Passenger();
        p.id = passengerInfo.passengerId;
        p.name = passengerInfo.name;
        p.englishName = passengerInfo.englishName;
        p.gender = passengerInfo.gender;
        p.birthday = passengerInfo.birthday;
        p.ticketType = passengerInfo.ticketType;
        p.mobile.value = passengerInfo.phone;

        p.studentExt = passengerInfo.studentExt;
        p.selectable = passengerInfo.selectable == 1 ? true : false;

        // 设置证件
        if (!ArrayUtil.isEmpty(passengerInfo.certTypeList)) {
            for (int i = 0; i < passengerInfo.certTypeList.size(); i++) {
                CertType ctype = passengerInfo.certTypeList.get(i);
                CardInfo card = new CardInfo();
                card.certId = ctype.certId;
                card.type = ctype.code;
                card.name = ctype.name;
                card.numberObj.value = ctype.number;
                card.numberObj.display = ctype.number;
                card.selected = ctype.selected;
                p.certs.add(card);
            }
        }

        p.isAddFrom12306 = passengerInfo.from == TICKET_FROM_12306;
        p.nationalityName = passengerInfo.nationalityName;
        p.countryOfResidence = passengerInfo.countryOfResidence;
        return p;
    }

    // 联系人转乘机人时将证件号码存入
    public static Passenger convert(PassengerInfo p) {
        // Reverse of convert(Passenger): one CardInfo is built from the certType code and name
        // plus certNo, without setting certId. The guardian goes back into the addAdult fields.
        if (p == null) {
            return null;
        }
        Passenger passenger = new Passenger();
        passenger.id = p.passengerId;
        passenger.name = p.name;
        passenger.gender = p.gender;
        passenger.birthday = p.birthday;
        passenger.ticketType = p.ticketType;
        passenger.mobile.value = p.phone;

        passenger.studentExt = p.studentExt;
        passenger.selectable = p.selectable == 1 ? true : false;

        CardInfo card = new CardInfo();
        card.type = p.certType.code;
        card.name = p.certType.name;
        card.numberObj.value = p.certNo;
        passenger.certs.add(card);

        if (p.guardian != null) {
            passenger.addAdultName = p.guardian.name;
            passenger.addAdultCardNo = p.guardian.certNo;
            passenger.addAdultCardType = p.guardian.certType.code;
            passenger.addAdultCardTypeDesc = p.guardian.certType.name;
        }

        passenger.isAddFrom12306 = p.from == TICKET_FROM_12306;
        return passenger;
    }

    /**
     * Takes the document from certType and certNo only; certTypeList is not read, so an entry
     * built by convert4IntPassenger yields empty document fields unless certType was filled
     * separately.
     */
    public static Passenger2 convert2(PassengerInfo p) {
        if (p == null) {
            return null;
        }
        Passenger2 passenger = new Passenger2();
        passenger.passengerId = p.passengerId;
        passenger.name = p.name;
        passenger.gender = p.gender;
        passenger.birthday = p.birthday;

        passenger.certId = p.certType.certId;
        passenger.certNo = p.certNo;
        passenger.certType = p.certType.code;
        passenger.ticketType = p.ticketType;
        passenger.mobile = p.phone;

        passenger.studentExt = p.studentExt;

        passenger.englishName = p.englishName;
        passenger.nationalityName = p.nationalityName;
        passenger.countryOfResidence = p.countryOfResidence;
        return passenger;
    }

    /**
     * The element type picks convert(PassengerInfo) here and convert(Passenger) in convertList2;
     * null elements become null entries, and null or empty input gives an empty list.
     */
    public static List<Passenger> convertList1(List<PassengerInfo> passengers) {
        List<Passenger> p = new ArrayList<Passenger>();
        if (!ArrayUtil.isEmpty(passengers)) {
            for (int i = 0; i < passengers.size(); i++) {
                p.add(convert(passengers.get(i)));
            }

        }
        return p;
    }

    public static List<PassengerInfo> convertList2(List<Passenger> passengers) {
        List<PassengerInfo> p = new ArrayList<PassengerInfo>();
        if (!ArrayUtil.isEmpty(passengers)) {
            for (int i = 0; i < passengers.size(); i++) {
                p.add(convert(passengers.get(i)));
            }

        }
        return p;
    }

    /**
     * Uses convert4IntPassenger per element, keeping all documents.
     */
    public static List<PassengerInfo> convertList3(List<Passenger> passengers) {
        List<PassengerInfo> p = new ArrayList<>();
        if (!ArrayUtil.isEmpty(passengers)) {
            for (int i = 0; i < passengers.size(); i++) {
                p.add(convert4IntPassenger(passengers.get(i)));
            }
        }
        return p;
    }

    public static List<Passenger> restoreList(List<PassengerInfo> passengers) {
        List<Passenger> p = new ArrayList<Passenger>();
        if (!ArrayUtil.isEmpty(passengers)) {
            for (int i = 0; i < passengers.size(); i++) {
                p.add(restorePassenger(passengers.get(i)));
            }
        }
        return p;
    }

    /**
     * Any value other than 1 or 2 gives the adult text, e.g. 0 and 5 both return
     * TICKET_TYPE_ADULT_DES.
     */
    public static String getTicketTypeStr(int temp) {
        if (temp == TICKET_TYPE_CHILD) {
            return TICKET_TYPE_CHILD_DES;
        } else if (temp == TICKET_TYPE_STUDENT) {
            return TICKET_TYPE_STUDENT_DES;
        } else {
            return TICKET_TYPE_ADULT_DES;
        }
    }
}
