/*
 * Adapts the result objects of several order flows into one CompatPayData for the payment SDK. The
 * runtime type of the input decides which fields are copied, and that choice is recorded in
 * originType. Separately, a server-configured number and a server-configured list of fragment
 * names decide, per fragment name, whether bundle parameters are kept in memory or removed from
 * the bundle. Both checks re-read the number through getBundleParamSwitch on every call, while the
 * name list is loaded lazily into a static field and reused once it is non-empty.
 */
package com.lantalio.atom.train.common.utils;

import android.text.TextUtils;

import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.module.pay.TrainOrderDetailView;
import com.lantalio.atom.train.protocol.OrderDetailProtocol;
import com.lantalio.atom.train.protocol.RobModifyOrderSaveProtocol;
import com.lantalio.atom.train.protocol.TicketRebookProtocol;
import com.lantalio.atom.train.protocol.TrafficOrderSaveProtocol;
import com.lantalio.atom.train.protocol.TrainOrderSaveProtocol;
import com.lantalio.atom.train.protocol.model.TrainPassenger;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 * pay sdk compat util
 * 
 */
public class SdkCompatUtil {

    /**
     * Always returns a new CompatPayData, never null. A null input matches no branch and yields
     * defaults with originType -1, while payInfo and EXT_UNIQUE are copied for any non-null input
     * before the type-specific branch runs.
     */
    public static BasePayData convertPayData(BasePayData data) {
        CompatPayData compatPayData = new CompatPayData();
        if (data != null) {
            compatPayData.payInfo = data.payInfo;
            compatPayData.EXT_UNIQUE = data.EXT_UNIQUE;
        }

        if (data instanceof TrainOrderSaveProtocol.Result.OrderSubmitData) {
            TrainOrderSaveProtocol.Result.OrderSubmitData orderSubmitData = (TrainOrderSaveProtocol.Result.OrderSubmitData) data;
            // These reads sit outside the try, so orderInfo must be non-null. qOrderId gets the
            // same value as orderNo here and in every other branch.
            compatPayData.amount = orderSubmitData.orderInfo.totalPrice;
            compatPayData.orderNo = orderSubmitData.orderInfo.orderNo;
            compatPayData.qOrderId = orderSubmitData.orderInfo.orderNo;
            compatPayData.extparams = orderSubmitData.extra;
            if (orderSubmitData.orderInfo.contact != null) {
                compatPayData.mobile = orderSubmitData.orderInfo.contact.phone;
            }
            compatPayData.originType = CompatPayData.TYPE_ORDER_SUBMIT;
            // Display fields are copied in sequence and the first exception stops the copy. For
            // example, if paperInfo is null, the paper, receiver and contact fields and robEndDate
            // keep their defaults, while everything assigned before that point stays set.
            try {
                compatPayData.from = orderSubmitData.orderInfo.trainInfo.from;
                compatPayData.to = orderSubmitData.orderInfo.trainInfo.to;
                compatPayData.trainStartTime = orderSubmitData.orderInfo.trainInfo.depTimeForShow;
                compatPayData.trainEndTime = orderSubmitData.orderInfo.trainInfo.arrTimeForShow;
                compatPayData.timeCost = orderSubmitData.orderInfo.trainInfo.durationForShow;
                compatPayData.trainNo = orderSubmitData.orderInfo.trainInfo.no;
                compatPayData.trainType = orderSubmitData.orderInfo.trainInfo.type.name;
                compatPayData.trainStartDate = orderSubmitData.orderInfo.trainInfo.depDateForShow;
                compatPayData.depWeek = orderSubmitData.orderInfo.trainInfo.depWeekDayForShow;
                compatPayData.arrDate = orderSubmitData.orderInfo.trainInfo.arrDate;
                compatPayData.arrWeek = orderSubmitData.orderInfo.trainInfo.arrWeekDayForShow;

                compatPayData.payTableTip = orderSubmitData.payTableTip;
                compatPayData.trainSeat = orderSubmitData.orderInfo.trainInfo.seat;
                // Passengers are converted using the seat assigned just above, so trainSeat must
                // be copied before this call.
                compatPayData.passengerInfos = TrainOrderDetailView.converToTrainPassenger(orderSubmitData.orderInfo.passengers,
                        compatPayData.trainSeat);
                compatPayData.backupTrainNos = orderSubmitData.orderInfo.backupTrainNos;
                compatPayData.candidateSeats = orderSubmitData.orderInfo.trainInfo.candidateSeats;
                compatPayData.payFeeDetail = orderSubmitData.orderInfo.payFeeDetail;
                // 纸质车票信息
                compatPayData.paperReceiverName = orderSubmitData.orderInfo.paperInfo.name;
                compatPayData.paperReceiverPhone = orderSubmitData.orderInfo.paperInfo.phone;
                compatPayData.paperStreetAddress = orderSubmitData.orderInfo.paperInfo.streetAddress;
                // 快递订单信息
                compatPayData.receiverName = orderSubmitData.orderInfo.receiver.name;
                compatPayData.receiverPhone = orderSubmitData.orderInfo.receiver.phone;
                compatPayData.receiverAddress = orderSubmitData.orderInfo.receiver.address;
                // 联系人
                compatPayData.contactName = orderSubmitData.orderInfo.contact.name;
                compatPayData.contactPhone = orderSubmitData.orderInfo.contact.phone;
                // 抢票结束时间
                compatPayData.robEndDate = orderSubmitData.orderInfo.robEndDate;

            } catch (Exception e) {
                QLog.e(e);
            }
        } else if (data instanceof OrderDetailProtocol.Result.OrderDetailData) {
            // Detail results carry flat fields, and refer is copied only in this branch; every
            // other input leaves it at 0.
            OrderDetailProtocol.Result.OrderDetailData orderDetailData = (OrderDetailProtocol.Result.OrderDetailData) data;
            compatPayData.amount = orderDetailData.orderPrice;
            compatPayData.orderNo = orderDetailData.orderNo;
            compatPayData.qOrderId = orderDetailData.orderNo;
            compatPayData.extparams = orderDetailData.extra;
            compatPayData.refer = orderDetailData.refer;
            if (orderDetailData.contactPhoneObj != null) {
                compatPayData.mobile = orderDetailData.contactPhoneObj.value;
            }
            compatPayData.originType = CompatPayData.TYPE_ORDER_DETAIL;
            try {
                compatPayData.from = orderDetailData.trainFrom;
                compatPayData.to = orderDetailData.trainTo;
                compatPayData.trainStartTime = orderDetailData.trainStartTime;
                compatPayData.trainEndTime = orderDetailData.trainEndTime;
                compatPayData.timeCost = orderDetailData.timeCost;
                compatPayData.trainNo = orderDetailData.trainNo;
                compatPayData.trainType = orderDetailData.trainType;
                compatPayData.trainStartDate = orderDetailData.trainStartDate;
                compatPayData.depWeek = orderDetailData.depWeek;
                compatPayData.arrDate = orderDetailData.arrDate;
                compatPayData.arrWeek = orderDetailData.arrWeek;

                compatPayData.trainSeat = orderDetailData.trainSeat;
                compatPayData.passengerInfos = orderDetailData.passengerInfos;
                compatPayData.backupTrainNos = orderDetailData.backupTrainNos;
                compatPayData.payFeeDetail = orderDetailData.payFeeDetail;
                // 纸质车票信息
                compatPayData.paperReceiverName = orderDetailData.paperInfo.name;
                // Phones here take the display form of the phone objects, whereas mobile above
                // uses contactPhoneObj.value.
                compatPayData.paperReceiverPhone = orderDetailData.paperInfo.paperPhoneObj.display;
                compatPayData.paperStreetAddress = orderDetailData.paperInfo.streetAddress;
                // 快递订单信息
                compatPayData.receiverName = orderDetailData.deliveryInfo.receiverName;
                compatPayData.receiverPhone = orderDetailData.deliveryInfo.receiverPhoneObj.display;
                compatPayData.receiverAddress = orderDetailData.deliveryInfo.receiverAddress;
                // 联系人
                compatPayData.contactName = orderDetailData.contactName;
                compatPayData.contactPhone = orderDetailData.contactPhoneObj.display;
                // 抢票结束时间
                compatPayData.robEndDate = orderDetailData.robEndDate;

            } catch (Exception e) {
                QLog.e(e);
            }
        } else if (data instanceof TrafficOrderSaveProtocol.Result.TrafficOrderSubmitData) {
            // 大交通提交订单
            TrafficOrderSaveProtocol.Result.TrafficOrderSubmitData orderSubmitData = (TrafficOrderSaveProtocol.Result.TrafficOrderSubmitData) data;
            compatPayData.amount = orderSubmitData.trafficOrderInfo.trafficPrice;
            compatPayData.orderNo = orderSubmitData.trafficOrderInfo.trafficOrderNo;
            compatPayData.qOrderId = orderSubmitData.trafficOrderInfo.trafficOrderNo;
            compatPayData.extparams = orderSubmitData.extra;
            if (orderSubmitData.trafficOrderInfo.contact != null) {
                compatPayData.mobile = orderSubmitData.trafficOrderInfo.contact.phone;
            }
            compatPayData.originType = CompatPayData.TYPE_TRAFFIC_ORDER_SUBMIT;
        } else if (data instanceof TicketRebookProtocol.Result.RebookDetailData) {
            TicketRebookProtocol.Result.RebookDetailData orderDetailData = (TicketRebookProtocol.Result.RebookDetailData) data;
            compatPayData.amount = orderDetailData.orderPrice;
            compatPayData.orderNo = orderDetailData.orderNo;
            compatPayData.qOrderId = orderDetailData.orderNo;
            compatPayData.originType = CompatPayData.TYPE_REBOOK_ORDER_DETAIL;
        } else if (data instanceof RobModifyOrderSaveProtocol.RobModifyOrderSaveData) {
            RobModifyOrderSaveProtocol.RobModifyOrderSaveData orderDetailData = (RobModifyOrderSaveProtocol.RobModifyOrderSaveData) data;
            compatPayData.amount = orderDetailData.modifyOrderPrice;
            compatPayData.orderNo = orderDetailData.modifyOrderNo;
            compatPayData.qOrderId = orderDetailData.modifyOrderNo;
            compatPayData.originType = CompatPayData.TYPE_ROB_MODIFY_ORDER;
        }
        return compatPayData;
    }

    /**
     * Payment data handed to the SDK. String fields default to "", so any field a branch does not
     * copy reads as empty, except robEndDate, which defaults to null.
     */
    public static class CompatPayData extends BasePayData {

        private static final long serialVersionUID = 1L;

        /**
         * The originType values, one per branch of convertPayData; originType stays -1 when no
         * branch applies.
         */
        public static final int TYPE_ORDER_SUBMIT = 0;

        public static final int TYPE_ORDER_DETAIL = 1;

        public static final int TYPE_TRAFFIC_ORDER_SUBMIT = 2;

        public static final int TYPE_REBOOK_ORDER_DETAIL = 3;
        public static final int TYPE_ROB_MODIFY_ORDER = 4;

        public String orderNo = "";
        public String amount = "";
        public String qOrderId = "";
        public String extparams = "";
        public String mobile = "";
        public int originType = -1;
        public int refer;


        public String from = "";
        public String to = "";
        public String trainStartTime = "";
        public String trainEndTime = "";
        public String trainStartDate = "";
        public String depWeek = "";
        public String arrDate = "";
        public String arrWeek = "";
        public String timeCost = "";
        public String trainNo = "";
        public String trainType = "";
        public String backupTrainNos = "";
        public double orderPrice;

        public List<TrainPassenger> passengerInfos = new ArrayList<TrainPassenger>();
        public String trainSeat = "";
        public String payTableTip = "";
        /**
         * Defaults to a fresh empty PayFeeDetail; the two train order branches replace it with the
         * source's object.
         */
        public TrainOrderSaveProtocol.Result.PayFeeDetail payFeeDetail = new TrainOrderSaveProtocol.Result.PayFeeDetail();
        public List<String> candidateSeats = new ArrayList<String>();

        public String receiverName = "";
        public String receiverPhone = "";
        public String receiverAddress = "";

        public String contactName = "";
        public String contactPhone = "";
        public String robEndDate;

        // 纸质车票信息
        public String paperReceiverName = "";
        public String paperReceiverPhone = "";
        public String paperStreetAddress = "";

    }

    /**
     * Lazily filled from the json.fragment.bundle server config by getExcludeBundleFragmentNames,
     * so read it through that method to trigger the load.
     */
    private static List<String> excludeBundleFragmentNames = new ArrayList<String>();

    /**
     * Consulted directly by both checks below and has no loader of its own.
     */
    private static List<String> excludeBundleFragmentNames2 = new ArrayList<String>();

    /**
     * Values of the number.fragment.bundle config: 1 and 3 apply only to listed fragment names,
     * while 2 and 4 apply to every name.
     */
    private static final int BUNDLE_PARAM_SWITCH_LT2 = 1;

    private static final int BUNDLE_PARAM_SWITCH_EXCLUDE_LT2 = 2;

    private static final int BUNDLE_PARAM_SWITCH_LT4 = 3;

    private static final int BUNDLE_PARAM_SWITCH_EXCLUDE_LT4 = 4;

    /**
     * True when the switch is 1 and the name is in either list, or when the switch is 2 for any
     * name; every other switch value gives false. For example, switch 2 with an unlisted name
     * returns true, and switch 3 with a listed name returns false.
     */
    public static boolean checkParamNeedSaveToMem(String bundleFragmentName) {
        int switchNumber = getBundleParamSwitch();
        if (switchNumber == BUNDLE_PARAM_SWITCH_LT2 && getExcludeBundleFragmentNames().contains(bundleFragmentName)) {
            return true;
        }

        if (switchNumber == BUNDLE_PARAM_SWITCH_LT2 && excludeBundleFragmentNames2.contains(bundleFragmentName)) {
            return true;
        }

        if (switchNumber == BUNDLE_PARAM_SWITCH_EXCLUDE_LT2) {
            return true;
        }

        return false;
    }

    /**
     * True for switch 0 with a name in excludeBundleFragmentNames2, switch 3 with a name in either
     * list, or switch 4 for any name. Switch 0 with a name found only in the config-loaded list
     * returns false, because that list is not consulted for 0.
     */
    public static boolean shouldRemoveParamFormBundle(String bundleFragmentName) {
        int switchNumber = getBundleParamSwitch();
        if (switchNumber == 0 && excludeBundleFragmentNames2.contains(bundleFragmentName)) {
            return true;
        }

        if (switchNumber == BUNDLE_PARAM_SWITCH_LT4 && getExcludeBundleFragmentNames().contains(bundleFragmentName)) {
            return true;
        }

        if (switchNumber == BUNDLE_PARAM_SWITCH_LT4 && excludeBundleFragmentNames2.contains(bundleFragmentName)) {
            return true;
        }

        if (switchNumber == BUNDLE_PARAM_SWITCH_EXCLUDE_LT4) {
            return true;
        }

        return false;
    }

    /**
     * The value is not cached: every check re-reads the config, so a config change takes effect on
     * the next call.
     */
    public static int getBundleParamSwitch() {
        return StringUtil.str2Int(ServerConfigManager.getInstance().getServerConfig("number.fragment.bundle"));
    }

    public static List<String> getExcludeBundleFragmentNames() {
        // Reloads only while the cached list is empty, so an empty or missing config is fetched
        // again on each call. Once a non-empty list has been parsed, it is kept for as long as the
        // class stays loaded.
        if (ArrayUtil.isEmpty(excludeBundleFragmentNames)) {
            String result = ServerConfigManager.getInstance().getServerConfig("json.fragment.bundle");
            if (!TextUtils.isEmpty(result)) {
                excludeBundleFragmentNames = ConvertUtil.strToList(result, String.class);
            }
        }

        // Guarantees a non-null return even when parsing produced null, so callers can call
        // contains directly.
        if (excludeBundleFragmentNames == null) {
            excludeBundleFragmentNames = new ArrayList<String>();
        }
        return excludeBundleFragmentNames;
    }

}
