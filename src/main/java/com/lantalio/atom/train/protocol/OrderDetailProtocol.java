/*
 * Fetches an order to pay again. Param carries the order token with extra and refer. Result.data
 * extends BasePayData, so one object holds both the cashier's payment fields and the order's
 * train, passenger, fee, paper-ticket and delivery details. Several nested types are shared:
 * PhoneObj holds the contact, paper and receiver phones, and the fee detail and web view entries
 * come from TrainOrderSaveProtocol. The overrides give BaseProtocol the TRAIN_ORDER_DETAIL entry
 * and new Param and Result objects.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.atom.train.protocol.model.TrainPassenger;
import com.lantalio.pay.outer.model.BasePayData;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches an order to pay again (from its token): what the cashier needs (BasePayData) and what
 * the pay and result pages show.
 */
public class OrderDetailProtocol extends BaseProtocol<OrderDetailProtocol.Param, OrderDetailProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_ORDER_DETAIL;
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
        public String token = "";
        /**
         * OrderDetailData declares fields with the same names, extra and refer, beside the order
         * data.
         */
        public String extra = "";
        public int refer;
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public OrderDetailData data = new OrderDetailData();

        /**
         * Subclasses BasePayData, so the fields the cashier needs come from there, and the order
         * fields below are added to them in the same object.
         */
        public static class OrderDetailData extends BasePayData {
            private static final long serialVersionUID = 1L;
            public String orderNo = "";
            public String orderPrice = "";
            public String extra = "";
            public int refer;
            public String contactName = "";
            public PhoneObj contactPhoneObj = new PhoneObj();
            public String trainNo = "";
            public String trainType = "";
            public String trainFrom = "";
            public String trainTo = "";
            public String trainSeat = "";
            public String trainStartDate = "";
            public String trainStartTime = "";
            public String trainEndTime = "";
            public String depWeek = "";
            public String arrDate = "";
            public String arrWeek = "";
            public String timeCost = "";
            /**
             * A single string, unlike the passengerInfos list, so splitting it into separate train
             * numbers is left to the reader.
             */
            public String backupTrainNos = "";
            public List<TrainPassenger> passengerInfos = new ArrayList<>();
            /**
             * Typed with TrainOrderSaveProtocol's nested class, so a change there changes the
             * shape of this reply too.
             */
            public TrainOrderSaveProtocol.Result.PayFeeDetail payFeeDetail = new TrainOrderSaveProtocol.Result.PayFeeDetail();
            public PaperInfo paperInfo = new PaperInfo();
            public DeliveryInfo deliveryInfo = new DeliveryInfo();
            /**
             * The only string here with no initializer, so it is null in a fresh object while the
             * other strings start empty.
             */
            public String robEndDate;
            public int bindCardStatus;
            public List<TrainOrderSaveProtocol.Result.WebViewEntity> webViews = new ArrayList<>();
            /** On: the app's pay result page follows the payment; off: payFinish.jumpTo does. */
            public boolean payFinishSwitch;
            public PayFinish payFinish = new PayFinish();
        }

        /** A phone number: value as it is, display as it is shown (masked). */
        public static class PhoneObj extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String value = "";
            public String display = "";
        }

        public static class PaperInfo extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String name = "";
            /**
             * PhoneObj is reused for the contact, paper and delivery phones, and each of them gets
             * its own instance.
             */
            public PhoneObj paperPhoneObj = new PhoneObj();
            public String streetAddress = "";
        }

        public static class DeliveryInfo extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String receiverName = "";
            public PhoneObj receiverPhoneObj = new PhoneObj();
            public String receiverAddress = "";
        }

        public static class PayFinish extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String jumpTo = "";
        }
    }
}
