/*
 * Fetches a titled FAQ page for the train flows. Param.type selects the topic from the QUERY_TYPE
 * constants, with extra, the insurance codes and an order number as optional context. The reply's
 * FaqData holds a title, a second title, insurance URLs, an image URL and a list of
 * title-and-content entries.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

import java.util.ArrayList;

/**
 * 火车常见问题
 */
public class TrainFaqProtocol extends BaseProtocol<TrainFaqProtocol.Param, TrainFaqProtocol.Result> {

    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_FAQ;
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

        /**
         * The values are neither contiguous nor in order (1 to 19, then 101 to 104, 134 and 501),
         * so check existing values for clashes when adding a new one.
         */
        public static final int QUERY_TYPE_BY_INSURANCE = 1;
        public static final int QUERY_TYPE_BY_INSURANCE_WWW = 2;
        public static final int QUERY_TYPE_BY_REFUND_INSTRUCTIONS = 3;
        public static final int QUERY_TYPE_BY_ROB_TICKET = 4;
        public static final int QUERY_TYPE_BY_SHORTDISTANCE = 11;
        public static final int QUERY_TYPE_BY_LONGDISTANCE = 12;
        public static final int QUERY_TYPE_BY_INSURANCE_CHILD = 8;
        public static final int QUERY_TYPE_BY_TICKET_TO_ADDRESS_INSTRUCTIONS = 19;
        public static final int QUERY_TYPE_BY_IDENTITY_VERIFICATION_INSTRUCTIONS = 14;
        public static final int QUERY_TYPE_BY_STUDENT = 13;

        public static final int QUERY_TYPE_BY_CLOUD_ROBTICKET = 9;
        public static final int QUERY_TYPE_BY_REBOOK = 16;
        public static final int QUERY_TYPE_BY_TICKET_TO_STATION_DETAIL = 17;
        public static final int QUERY_TYPE_BY_TICKET_TO_STATION_INSTRUCTIONS = 18;
        public static final int QUERY_TYPE_BY_ROB_DAIKOU_INSTRUCTIONS = 501;

        public static final int QUERY_TYPE_BY_INSURANCE_2 = 101;
        public static final int QUERY_TYPE_BY_INSURANCE_ECO_AGREEMENT = 102;
        public static final int QUERY_TYPE_BY_CONFIRM_TREMS = 103;
        public static final int QUERY_TYPE_BY_PAPER_REFUND_INSTRUCTIONS = 104;
        /**
         * Has the same value, 4, as QUERY_TYPE_BY_ROB_TICKET, so a request built with either
         * constant sends type 4.
         */
        public static final int QUERY_TYPE_BY_STA2STA_TIP = 4;
        public static final int QUERY_TYPE_BY_OTA_STUDENT_TICEKT_TIP = 134;

        public static final String TAG = "TrainFaqProtocol$Param";
        /**
         * Defaults to 0, which none of the QUERY_TYPE constants name, so a Param whose type is
         * never set sends 0.
         */
        public int type;
        public String extra = "";

        public String insuranceCode = "";
        public String insuranceProductCode = "";
        public String orderNo = "";
        private static final long serialVersionUID = 1L;
    }

    public static class Result extends BaseTrainResult {

        public static final String TAG = "TrainFaqProtocol$Result";
        private static final long serialVersionUID = 1L;

        /**
         * Pre-filled with an empty FaqData, so data is non-null on a fresh Result.
         */
        public FaqData data = new FaqData();

        public static class FaqData extends TrainBaseModel {

            private static final long serialVersionUID = 1L;

            /**
             * 常见问题Title
             */
            public String title = "";

            public String secondTitle = "";

            public String insuranceQueryUrl = "";

            public String insuranceDescUrl = "";

            /**
             * 常见问题详情
             */
            public ArrayList<Content> contents = new ArrayList<>();

            public String imageUrl = "";
        }

        /**
         * One FAQ entry; on a fresh instance, title and content read as "" rather than null.
         */
        public static class Content extends TrainBaseModel {

            private static final long serialVersionUID = 1L;

            /**
             * 常见问题标题
             */
            public String title = "";

            /**
             * 常见问题内容
             */
            public String content = "";
        }
    }
}
