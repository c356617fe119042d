/*
 * Defines the request and response shapes for the trip-info service bound to
 * ProtocolMap.USER_TRIP_INFO, while BaseProtocol does the sending and parsing. BaseProtocol builds
 * a Param lazily through initParam and reads the reply into Result, the second type argument.
 * Result nests the payload: DataModel holds a list of joint trips plus one pending-payment order
 * and one pending-payment rob order. Each joint trip carries a contact, its passengers and its
 * sub-orders. Every field starts as an empty string, a number, an empty list or a new object, so a
 * freshly built Result has no null members.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.atom.train.protocol.model.CertType;
import com.lantalio.atom.train.protocol.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * UC个人中心获取用户接下来（24小时内）的行程信息
 */
public class UserTripInfoProtocol extends BaseProtocol<UserTripInfoProtocol.Param, UserTripInfoProtocol.Result> {

    /**
     * BaseProtocol.getKey calls this to get both the key name and the service type string sent
     * with the request.
     */
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.USER_TRIP_INFO;
    }

    @Override
    protected Param initParam() {
        return new Param();
    }

    @Override
    protected Result initResult() {
        return new Result();
    }

    /**
     * The fields are public and set directly by the caller before request; username, contactPhone
     * and orderNo start as null and tripInfoType as 0.
     */
    public static class Param extends BaseTrainParam {
        private static final long serialVersionUID = 1L;
        //	是	p_ucLogin接口返回结构的username
        public String username;
        public int tripInfoType; //  3 代表获取待支付的订单行程信息  4 代表获取已预订的信息
        //	是	用户在app填写的手机号
        public String contactPhone;
        public String orderNo;
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        /**
         * Created eagerly, so getResult() before any response still yields an empty DataModel
         * rather than null.
         */
        public DataModel data = new DataModel();

        public static class DataModel extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            /**
             * Each entry is one joint trip identified by trafficMasterOrderNo, whose individual
             * legs sit in orderTrafficInfos.
             */
            public List<JointTrafficInfo> jointTrafficInfos = new ArrayList<>();
            /**
             * Starts as an empty WaitPayOrderInfo with deadLineTime 0 and num 1, so it can be read
             * without a null check.
             */
            public WaitPayOrderInfo waitPayOrderInfo = new WaitPayOrderInfo();
            public WaitPayRobOrderInfo waitPayRobOrderInfo = new WaitPayRobOrderInfo();
        }

        /**
         * All text fields start as empty strings, so a trip missing a value reads as "" rather
         * than null.
         */
        public static class JointTrafficInfo extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String trafficMasterOrderNo = "";//	联运主单号
            public String trafficFrom = "";//	出发地
            public String trafficTo = ""; //	到达地
            public String trafficStartTime = "";//	出发时间
            public String trafficDistance = "";//	行程距离
            public String trafficDuration = "";//	行程时间
            public String trafficPrice = "";//	拼接后枚举价
            public ContactInfo contactInfo = new ContactInfo();//	订单联系人信息
            public List<Passenger> passengers = new ArrayList<>();//	订单乘客信息
            public List<OrderTrafficInfo> orderTrafficInfos = new ArrayList<>();//	子单信息
        }

        /**
         * One leg of a joint trip; sort gives its position and defaults to 1 rather than 0.
         */
        public static class OrderTrafficInfo extends TrainBaseModel {

            private static final long serialVersionUID = 1L;
            public String orderNo = "";//	订单号
            public String no = "";//	车次号/机票
            public String from = "";//	出发地
            public String to = "";//	达到地
            public String departureTime = "";//	出发日期
            public String arrivalTime = "";//	达到日期
            public String distance = "";//	行程距离
            public String duration = "";//	时长
            public String ticketPrice = "";// 	票面枚举价
            public String totalPrice = "";//	总价
            public String orderStatus = "";//	订单状态
            public String orderStatusDesc = "";//	订单状态描述
            public String seat = "";//	座位类型(不能使用火车或飞机的类型)
            public int sort = 1;//	序号
        }


        /**
         * Every String field starts as "" and certType as a new object, so a fresh Passenger can
         * be read field by field without null checks.
         */
        public static class Passenger extends TrainBaseModel {
            private static final long serialVersionUID = 1L;

            public int gender = 1; //乘客性别 0 女 1 男 默认1
            public String insuranceCount = "";
            public CertType certType = new CertType();
            public String certNo = "";//    证件号
            public String birthday = "";//    生日
            public String passengerId = "";//乘客id
            public String ticketType = "";//    票类型 儿童 成人传值应该为CHILD ADULT
            public String id = "";//订单乘客id t表的主键t_order_passenger
            public String name = "";   //    乘客姓名

        }

        /**
         * 待支付订单放出票行程信息
         */
        public static class WaitPayOrderInfo extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String trainNo = "";
            public String seat = "";
            public String status = "";//	订单状态码。8,待预付(不会出现在此接口中)；9,待支付；10,待出票；12待出保；14,已取消;
            public long deadLineTime = 0;//	倒计时(毫秒数）
            public String tip = "";//	倒计时后提示
            public int num = 1;//	版本号
            public String icon = "";//	火车头列表
            public String orderNo = "";
            public String contactPhone = "";

            /**
             * These three are static constants, not part of an instance's state, so they never
             * travel with a serialised WaitPayOrderInfo.
             */
            public static final String TRAIN_HEADER = "trainHeader";
            public static final String NEAR_WINDOW = "nearWindow";
            public static final String LOWER_BERTH = "lowerBerth";
        }

        /**
         * 待支付抢票行程信息
         */
        public static class WaitPayRobOrderInfo extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String orderNo = "";//	荐报单号
            public String contactPhone = "";//	订单联系手机号
            public String trainNo = "";//	待购火车名称
            public String status = "";//	订单状态码，对用户只跳中间页
            public long deadLineTime = 0;//	倒计时(毫秒数）
            public String tip = "";//	倒计时后提示
            public int num = 1;//	版本号给火车头列表用
        }
    }
}
