/*
 * Applies for a rebooking with a Param that adds no fields and reads the reply as Result.data. The
 * overrides give BaseProtocol the TRAIN_REBOOK entry and new Param and Result objects.
 */
package com.lantalio.atom.train.protocol;

import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.pay.outer.model.BasePayData;

/**
 * Applies for a change of ticket (rebooking); the answer is the rebooking order to pay.
 */
public class TicketRebookProtocol extends BaseProtocol<TicketRebookProtocol.Param, TicketRebookProtocol.Result> {
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_REBOOK;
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
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;
        public RebookDetailData data = new RebookDetailData();

        /**
         * Extends BasePayData, so the cashier fields come in one object with the rebooking order's
         * number and price; both of those strings start empty.
         */
        public static class RebookDetailData extends BasePayData {
            private static final long serialVersionUID = 1L;
            public String orderNo = "";
            public String orderPrice = "";
        }
    }
}
