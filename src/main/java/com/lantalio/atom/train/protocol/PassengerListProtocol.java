/*
 * Describes the passenger-list request and its reply for the base protocol: getProtocolMap picks
 * TRAIN_PASSENGER_LIST, and initParam and initResult supply fresh, non-null models. The reply is a
 * list of Passenger objects. Each Passenger holds its certificates as CardInfo entries, its mobile
 * as an IncryptInfo pair of value and display form, and a StudentExt. Passenger2 and IntPassenger
 * are a flatter variant and an id-only variant declared beside them; nothing in this file builds
 * them.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.atom.train.protocol.model.StudentExt;
import com.lantalio.patch.util.UCUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘客列表协议
 */
public class PassengerListProtocol extends BaseProtocol<PassengerListProtocol.Param, PassengerListProtocol.Result> {

    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_PASSENGER_LIST;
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

        public int bizMode = 0;
        /**
         * bizMode and type default to 0; this file defines no other values for them.
         */
        public int type = 0;
        /**
         * These boxed Boolean fields stay null until set, so an unset value can be told apart from
         * an explicit false.
         */
        public Boolean with12306;
        public Boolean notQunar;
        /**
         * Read from UCUtils once when the Param is constructed, so a Param kept across a login
         * change still holds the old username.
         */
        public String username = UCUtils.getInstance().getUsername();
        public String cookie = "";
        public String sessionId = "";
        public String filter = "";
        /**
         * 出发时间
         */
        public String depTime = "";

        public String passengerListJson = "";
        public String cardTypePriority = "";

    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public static final String TAG = "RailwayResult";
        /**
         * Constructed eagerly, so both data and its passengers list are non-null on a fresh
         * Result.
         */
        public PassengerListData data = new PassengerListData();

        public static class PassengerListData extends TrainBaseModel {

            private static final long serialVersionUID = 1L;

            /**
             * A fresh PassengerListData starts with an empty list, so iterating it before a reply
             * arrives visits no passengers.
             */
            public List<Passenger> passengers = new ArrayList<Passenger>();

        }

        /**
         * 乘客证件信息
         */
        public static class CardInfo extends TrainBaseModel {
            private static final long serialVersionUID = 1L;

            /**
             * 证件号码校验信息
             */
            public IncryptInfo numberObj = new IncryptInfo();
            /**
             * 证件号
             */
            public String number = "";
            /**
             * 证件类型
             */
            public String type = "";
            /**
             * 证件持有者姓名
             */
            public String name = "";
            /**
             * 证件id
             */
            public String certId = "";

            /**
             * 到期时间
             */
            public String invalidday = "";
            public String cardlssuePlaceName = "";
            public String cardlssuePlace2Code = "";
            /**
             * 该证件是否被选择
             */
            public boolean selected;
        }

        /**
         * 乘车人
         */
        public static class Passenger extends TrainBaseModel {
            private static final long serialVersionUID = 1L;

            /**
             * A new Passenger starts with gender 1, ticketType 0, statusDesc 已通过 and selectable
             * true, so these values apply wherever a field is left unset.
             */
            public String id = "";
            public String name = "";
            /**
             * 英文名
             */
            public String englishName = "";
            /**
             * 性别
             */
            public int gender = 1;
            /**
             * 生日
             */
            public String birthday = "";
            /**
             * 票种
             */
            public int ticketType = 0;
            /**
             * 乘车人编码
             */
            public String prenum = "";
            /**
             * 手机号码
             */
            public IncryptInfo mobile = new IncryptInfo();
            /**
             * 乘车人审核信息描述
             */
            public String statusDesc = "已通过";
            /**
             * 证件信息集合
             */
            public List<CardInfo> certs = new ArrayList<CardInfo>();
            /**
             * 是否可选择
             */
            public boolean selectable = true;

            /**
             * studentExt starts as an empty StudentExt rather than null.
             */
            public StudentExt studentExt = new StudentExt();

            public String addAdultName = "";

            public String addAdultCardNo = "";
            public String addAdultCardType = "";
            public String addAdultCardTypeDesc = "";

            public boolean isAddFrom12306 = false; // 是否从12306添加
            public String nationalityName = "";  // 国籍
            public String countryOfResidence = "";  // 居住国

        }

        /**
         * 乘车人信息
         */
        public static class Passenger2 extends TrainBaseModel {

            private static final long serialVersionUID = 1L;

            /**
             * 乘客id
             */
            public String passengerId = "";
            /**
             * Unlike Passenger, Passenger2 holds one certificate flat in certId, certType and
             * certNo and keeps mobile as a plain string, while still carrying a certs list.
             */
            public String name = "";
            public int gender = 1;
            /**
             * 生日
             */
            public String birthday = "";
            /**
             * 证件id
             */
            public String certId = "";
            /**
             * 证件类型
             */
            public String certType = "";
            /**
             * 证件号
             */
            public String certNo = "";
            public int ticketType = 0;
            /**
             * 手机号码
             */
            public String mobile = "";
            /**
             * 英文名
             */
            public String englishName = "";

            public List<CardInfo> certs = new ArrayList<CardInfo>();
            /**
             * 学生证信息
             */
            public StudentExt studentExt = new StudentExt();

            public String nationalityName = "";  // 国籍
            public String countryOfResidence = "";  // 居住国

        }

        /**
         * 加密信息及其校验状态
         */
        public static class IncryptInfo extends TrainBaseModel {

            private static final long serialVersionUID = 1L;

            /**
             * 原值
             */
            public String value = "";
            /**
             * 展示值（前端用）
             */
            public String display = "";
            /**
             * 是否校验
             */
            public boolean verified = false;
        }

        /**
         * 只含乘车人id的乘车人
         */
        public static class IntPassenger extends TrainBaseModel {

            private static final long serialVersionUID = 1L;
            /**
             * 乘客id
             */
            public String passengerId = "";

            /**
             * This is the only constructor, so every IntPassenger is built from an id; passing
             * null leaves passengerId null instead of the empty default.
             */
            public IntPassenger(String id) {
                this.passengerId = id;
            }
        }
    }

}
