/*
 * Declares the order-submit call: getProtocolMap ties it to TRAIN_ORDER_SUBMIT, and initParam and
 * initResult return a bare Param and Result. The nested classes mirror the nested shape of the
 * answer. Result.data extends BasePayData, so the submit answer itself carries the cashier fields
 * next to orderInfo, the price lines and the after-pay settings. Each object and list field is
 * built up front and all but one string field start empty. While those defaults stand, a path such
 * as data.orderInfo.trainInfo.type.name can be read without null checks.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.atom.train.protocol.model.PassengerInfo;
import com.lantalio.pay.outer.model.BasePayData;

import java.util.ArrayList;
import java.util.List;

/**
 * Submits a train order. The answer is the order to pay: what the cashier needs (BasePayData) and
 * what the pay and result pages show.
 */
public class TrainOrderSaveProtocol extends BaseProtocol<TrainOrderSaveProtocol.Param, TrainOrderSaveProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_ORDER_SUBMIT;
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
     * The submit sends nothing beyond what BaseTrainParam carries.
     */
    public static class Param extends BaseTrainParam {
        private static final long serialVersionUID = 1L;
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public OrderSubmitData data = new OrderSubmitData();

        /**
         * Because it extends BasePayData, this object can be handed wherever the pay library takes
         * its own data, with the train fields added on top.
         */
        public static class OrderSubmitData extends BasePayData {
            private static final long serialVersionUID = 1L;
            public OrderInfo orderInfo = new OrderInfo();
            public String extra = "";
            public String payTableTip = "";
            /**
             * An int, so an absent value reads as 0.
             */
            public int bindCardStatus;
            public List<WebViewEntity> webViews = new ArrayList<>();
            /** On: the app's pay result page follows the payment; off: payFinish.jumpTo does. */
            public boolean payFinishSwitch;
            /**
             * Built up front, so payFinish.jumpTo can be read directly when payFinishSwitch is
             * off; jumpTo starts as "".
             */
            public PayFinish payFinish = new PayFinish();
        }

        public static class OrderInfo extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String orderNo = "";
            /**
             * Amounts such as totalPrice and FeeUnit.unitPrice are kept as text and shown as
             * given; nothing here computes with them.
             */
            public String totalPrice = "";
            public Contact contact = new Contact();
            public List<PassengerInfo> passengers = new ArrayList<>();
            public TrainInfo trainInfo = new TrainInfo();
            /**
             * A single string, whereas the candidate seats of TrainInfo come as a list.
             */
            public String backupTrainNos = "";
            public PayFeeDetail payFeeDetail = new PayFeeDetail();
            public PaperInfo paperInfo = new PaperInfo();
            public Receiver receiver = new Receiver();
            public String robEndTime = "";
            /**
             * The only string here with no initializer, so unlike robEndTime it is null when the
             * answer omits it; check it before use.
             */
            public String robEndDate;
        }

        public static class Contact extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String name = "";
            public String phone = "";
        }

        public static class PaperInfo extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String name = "";
            public String phone = "";
            public String streetAddress = "";
        }

        public static class Receiver extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String name = "";
            public String phone = "";
            public String address = "";
        }

        /** The train of the order, its times and dates as shown. */
        public static class TrainInfo extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String no = "";
            public TrainType type = new TrainType();
            public String from = "";
            public String to = "";
            public String seat = "";
            public String depDateForShow = "";
            public String depTimeForShow = "";
            public String depWeekDayForShow = "";
            public String arrDate = "";
            public String arrTimeForShow = "";
            public String arrWeekDayForShow = "";
            public String durationForShow = "";
            /**
             * Starts empty, so an order with no candidate seats gives an empty list, never null.
             */
            public List<String> candidateSeats = new ArrayList<>();
        }

        public static class TrainType extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String name = "";
        }

        /** The price lines of an order: tickets, products, and what was taken off. */
        public static class PayFeeDetail extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            /**
             * Either list may be empty; reduceAmount is a single line and is never null while its
             * default stands.
             */
            public List<FeeUnit> ticketPriceList = new ArrayList<>();
            public List<FeeUnit> productPriceList = new ArrayList<>();
            public FeeUnit reduceAmount = new FeeUnit();
        }

        public static class FeeUnit extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String name = "";
            public String unitPrice = "";
            /**
             * The count for this line; 0 when the answer omits it.
             */
            public int num;
        }

        public static class PayFinish extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String jumpTo = "";
        }

        /** A web page that the result page shows. */
        public static class WebViewEntity extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String srcUrl = "";
        }

        /** A pop-up with its buttons (type 3: bind the service, 5: sign in, 6: buy anyway). */
        public static class AlertWindow extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public List<Button> buttons = new ArrayList<>();
        }

        public static class Button extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            /**
             * An int that reads 0 when absent, which is none of the codes listed for AlertWindow.
             */
            public int type;
            public String text = "";
        }

        /** Kept whole for the pages that show them. */
        public static class DiffResult extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
        }

        public static class RecommendList extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
        }

        public static class AgentInfo extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
        }

        public static class ElectronicInvoiceInfo extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
        }

        public static class User12306Info extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
        }
    }
}
